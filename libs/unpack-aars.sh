#!/usr/bin/env bash
# Unpacks every AAR of target/aars (and the plain jars they bring): classes.jar and libs/*.jar into target/classes, the rest (res/,
# AndroidManifest.xml) into target/aar/<name>/ for aapt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
done
for jar in "$target"/aars/*.jar; do
    unzip -q -o "$jar" -d "$target/classes"
done
