#!/usr/bin/env bash
# Generates R for the app's packages and every library's package, and the resources package that
# Robolectric loads, with Debian's aapt from src/main/res and the unpacked AARs' res.
set -euo pipefail
root=$1 rdir=$2 apk=$3
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S "$root/src/main/res")
packages=com.lantaren.commonlib:com.lantaren.ebusiness:com.lantaren.platform:com.torrotia.imageselector
for dir in "$root"/libs/target/aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
mkdir -p "$rdir" "$root/src/main/res"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" -J "$rdir" --extra-packages "$packages" -F "$apk"
