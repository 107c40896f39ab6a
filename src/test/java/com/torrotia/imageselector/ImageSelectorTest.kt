/*
 * Exercises the image selector's grid, preview, crop and upload flows under Robolectric, against a
 * media store of the test's own. MediaProvider serves an in-memory images table for
 * MediaStore.AUTHORITY, and seedImage writes a real image file under external storage, then
 * inserts a matching row. Tests start screens through ImageSelector, take the started intent from
 * the host activity's shadow and build the next activity from it. They click cells laid out by
 * layOut at 480×800. Picks come back through ImageSelector's callback, which setUp points at
 * picked and tearDown clears.
 */
package com.torrotia.imageselector

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.soloader.SoLoader
import com.lantaren.TestApp
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.dialog.TipDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.ResponseObserver
import com.lantaren.commonlib.response.UploadImageResponse
import com.lantaren.commonlib.widget.FixViewPager
import com.lantaren.ebusiness.service.UploadImageService
import com.torrotia.imageselector.activity.ImageCropActivity
import com.torrotia.imageselector.activity.ImageGridActivity
import com.torrotia.imageselector.activity.ImagePreviewActivity
import com.torrotia.imageselector.bean.ImageBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ImageSelectorTest {

    /** The device's media store: the images table the media scanner fills, served under "media". */
    class MediaProvider : ContentProvider() {
        /**
         * Created in memory by create(null); setUp registers a new provider for each test, so
         * every test starts with an empty table.
         */
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            // The columns are the MediaStore.Images.Media columns that seedImage fills, so the
            // grid's query finds its data under the usual names.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER," +
                    " width INTEGER, height INTEGER, mime_type TEXT, date_added INTEGER)")
            return true
        }

        /**
         * The uri is ignored: the caller's projection, selection and sort order run as SQL on the
         * one table, so the grid's own ordering is what gets tested.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
                db.query("images", projection, selection, selectionArgs, null, null, sortOrder)

        /**
         * Returns the given uri with the new row id appended.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("images", null, values))
        override fun getType(uri: Uri): String? = null
        /**
         * Deletes and updates change nothing and report 0 rows.
         */
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stays null until ImageSelector's callback delivers a selection.
     */
    private var picked: ArrayList<ImageBean>? = null
    private lateinit var host: Activity

    @Before
    fun setUp() {
        // Granted up front so the grid can read storage and the camera cell works; the
        // denied-camera test revokes CAMERA again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // SoLoader is put in test mode before Fresco.initialize, which uses it.
        SoLoader.setInTestMode()
        Fresco.initialize(app)
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        ImageSelector.getInstance().callback = { picked = it }
        // A plain activity that every screen is started from; its shadow records the started
        // intents.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ImageSelector.getInstance().callback = null
    }

    /** A PNG (or, named .jpg, a JPEG) under external storage, registered in the media store as the scanner does. */
    private fun seedImage(path: String, added: Long, width: Int = 40, height: Int = 30): File {
        val file = File(Environment.getExternalStorageDirectory(), path)
        file.parentFile.mkdirs()
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // Seeded with added, so the same arguments give the same pixels; noise keeps each image
        // distinct and its file large.
        val random = Random(added)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, random.nextInt())
        val jpeg = path.endsWith(".jpg")
        ImageIO.write(image, if (jpeg) "jpg" else "png", file)
        // The row records the written file's path and size, plus the given dimensions and date;
        // the MIME type follows the extension.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.DATA, file.path)
            put(MediaStore.Images.Media.SIZE, file.length())
            put(MediaStore.Images.Media.WIDTH, width)
            put(MediaStore.Images.Media.HEIGHT, height)
            put(MediaStore.Images.Media.MIME_TYPE, if (jpeg) "image/jpeg" else "image/png")
            put(MediaStore.Images.Media.DATE_ADDED, added)
        })
        return file
    }

    /** The intent as it crosses between activities on a device: a copy through a parcel, with copies of its images. */
    private fun parcelled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        try {
            intent.writeToParcel(parcel, 0)
            // The parcel is rewound to position 0 before reading back. The extras class loader is
            // set so ImageBean entries can be unmarshalled, and the parcel is recycled even if
            // reading fails.
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(ImageBean::class.java.classLoader) }
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Unlike the feed test's assertion, a timeout here throws IllegalStateException through check.
     */
    private fun waitFor(what: String, done: () -> Boolean) = check(TestApp.idleUntil(10_000, done)) { "timed out waiting for $what" }

    /** Opens the grid the way callers do and waits until the media scan fills it. */
    private fun openGrid(maxSelectedNum: Int, isCrop: Boolean = false): ImageGridActivity {
        // Passes null as the second argument.
        ImageSelector.getInstance().startImageGrid(host, null, maxSelectedNum, isCrop)
        return startedGrid()
    }

    private fun startedGrid(): ImageGridActivity {
        // nextStartedActivity consumes the intent the host started, so each call picks up the
        // newest start only once.
        val grid = Robolectric.buildActivity(ImageGridActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Position 0 is the camera cell, so more than one item means the scan delivered at least
        // one image; idling afterwards runs any updates still posted to the main looper.
        waitFor("the media scan") { grid.adapter.itemCount > 1 }
        shadowOf(Looper.getMainLooper()).idle()
        return grid
    }

    private fun layOut(recycler: RecyclerView): RecyclerView {
        // Exact measure specs followed by layout make the RecyclerView bind its visible holders;
        // without them findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return recycler
    }

    private fun cell(grid: ImageGridActivity, position: Int): View =
            layOut(grid.findViewById(R.id.recycler)!!).findViewHolderForAdapterPosition(position)!!.itemView

    /** Native graphics: Fresco decodes into its pooled bitmaps and draws only in a shown window, as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun gridListsMediaStoreImagesAndReturnsUpToTheLimit() {
        val old = seedImage("DCIM/Camera/old.png", 100)
        val shot = seedImage("Pictures/Screenshots/shot.png", 300)
        val new = seedImage("DCIM/Camera/new.jpg", 200, width = 400, height = 300)
        // gone keeps its media-store row while its file is deleted, so the grid must skip rows
        // whose file no longer exists.
        seedImage("DCIM/Camera/gone.png", 400).delete()

        val grid = openGrid(maxSelectedNum = 2)
        // The camera cell, then every image that still exists, newest first.
        assertEquals(4, grid.adapter.itemCount)
        assertEquals(listOf(shot.path, new.path, old.path), grid.adapter.datas!!.map { it.path })
        // A camera's JPEG is shown at the cell's size.
        waitFor("the JPEG's thumbnail") { cell(grid, 2).findViewById<SimpleDraweeView>(R.id.iv_thumb)!!.hierarchy.hasImage() }

        cell(grid, 1).performClick()
        cell(grid, 2).performClick()
        // The third click exceeds the limit of 2, so old stays unselected and the label stays at
        // 2/2.
        cell(grid, 3).performClick()
        assertEquals("完成(2/2)", grid.findViewById<TextView>(R.id.btn_ok)!!.text.toString())
        assertEquals(listOf(true, true, false), (1..3).map { cell(grid, it).findViewById<View>(R.id.mask)!!.isSelected })

        // The folder list switches the grid to one folder.
        grid.findViewById<View>(R.id.ll_dir)!!.performClick()
        // The folder list is read from the newest popup window; position 1 is expected to be
        // Screenshots.
        val folders = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.folder_list)!!
        layOut(folders).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Screenshots", grid.findViewById<TextView>(R.id.tv_dir)!!.text.toString())
        assertEquals(listOf(shot.path), grid.adapter.datas!!.map { it.path })

        grid.findViewById<View>(R.id.btn_ok)!!.performClick()
        // Picks are returned in click order and include new, even though the grid now shows only
        // Screenshots.
        assertEquals(listOf(shot.path, new.path), picked!!.map { it.path })
    }

    @Test
    fun previewTogglesTheSelectionOfThePageShown() {
        // All three images arrive selected and the preview opens on b.
        val images = arrayListOf("a", "b", "c").map { ImageBean(it, "/sdcard/$it.png").apply { isSelected = true } }
        ImageSelector.getInstance().startPreview(host, ArrayList(images), showPosition = 1)
        val intent = shadowOf(host).nextStartedActivityForResult
        assertEquals(ImageSelector.requestCodePreview, intent.requestCode)
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent.intent).setup().get()
        assertEquals(1, preview.findViewById<FixViewPager>(R.id.viewpager)!!.currentItem)

        val check = preview.findViewById<CheckBox>(R.id.cb_check)!!
        // Unchecking the page shown, b, drops the count in the label from 3 to 2.
        check.performClick()
        assertFalse(check.isChecked)
        assertEquals("完成(2/4)", preview.findViewById<TextView>(R.id.btn_ok)!!.text.toString())

        preview.findViewById<View>(R.id.btn_ok)!!.performClick()
        val result = shadowOf(preview).resultIntent.getParcelableArrayListExtra<ImageBean>(ImageSelector.selectedListKey)
        // The result keeps the remaining picks in their original order.
        assertEquals(listOf("a", "c"), result!!.map { it.name })
    }

    @Test
    fun previewOfAnEmptySelectionClosesAtOnce() {
        ImageSelector.getInstance().startPreview(host, ArrayList())
        // With nothing to show, the preview finishes during setup and reports RESULT_OK.
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
    }

    @Test
    fun cropModeReturnsACroppedFileOfTheAskedSize() {
        seedImage("DCIM/Camera/big.png", 100, width = 400, height = 300)
        val grid = openGrid(maxSelectedNum = 1, isCrop = true)
        // In crop mode with a limit of 1, clicking an image starts ImageCropActivity for a result
        // instead of returning the pick.
        cell(grid, 1).performClick()

        val started = shadowOf(grid).nextStartedActivityForResult
        assertEquals(ImageCropActivity::class.java.name, started.intent.component!!.className)
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, started.intent).setup().get()
        crop.findViewById<View>(R.id.btn_ok)!!.performClick()
        // The crop writes its file before finishing, so the test waits for isFinishing rather than
        // checking at once.
        waitFor("the cropped file") { crop.isFinishing }

        // Hands the crop's result back to the grid, which passes the cropped file to the callback.
        shadowOf(grid).receiveResult(started.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        val file = picked!!.single().path
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file, bounds)
        // Decoding only the bounds reads the size without loading pixels; the 400×300 source must
        // come back 512×512.
        assertEquals(512, bounds.outWidth)
        assertEquals(512, bounds.outHeight)
    }

    @Test
    fun aDeniedCameraIsAnsweredByOneDialog() {
        seedImage("DCIM/Camera/a.png", 100)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val grid = openGrid(maxSelectedNum = 1)
        cell(grid, 0).performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(grid).lastRequestedPermission.requestedPermissions.toList())

        // Feeds the grid a denial for the request it made, with request code 101.
        grid.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Only TipDialog instances are counted, and exactly one must be shown.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<TipDialog>().size)
    }

    @Test
    fun uploadServiceSendsTheCompressedPickToTheServer() {
        // The value is discarded; only the access happens before the upload starts.
        TestApp.server
        // A 1300-pixel long side is above the limit named below; the asserted width of 650 is half
        // of 1300.
        val source = seedImage("DCIM/Camera/photo.png", 100, width = 1300, height = 100)
        var answer: BaseResponse? = null
        val observer = object : ResponseObserver {
            override fun onResult(response: BaseResponse) {
                answer = response
            }
        }
        // uploadImage opens the grid from host; startedGrid picks up that start, and cell 1 is the
        // only seeded image.
        UploadImageService().uploadImage(host, observer)
        cell(startedGrid(), 1).performClick()
        waitFor("the upload") { answer != null }

        val uploaded = answer as UploadImageResponse
        assertTrue(uploaded.isSuccess())
        // Luban brought the long side under 1280 px and wrote a JPEG, which the server kept.
        assertEquals("jpg", uploaded.ext)
        assertEquals(650, uploaded.width)
        // Fetches the stored file from the returned url, with a client of its own, to compare its
        // size with the source PNG.
        val stored = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(uploaded.url!!).build()).execute().body()!!.bytes()
        assertTrue(stored.size < source.length())
    }

    @Test
    fun choicesUndoneInThePreviewAreUndoneInTheGrid() {
        seedImage("Pictures/Screenshots/shot.png", 300)
        seedImage("DCIM/Camera/new.png", 200)
        val grid = openGrid(maxSelectedNum = 2)
        // Picks shot (position 1, added 300) and then new (position 2, added 200).
        cell(grid, 1).performClick()
        cell(grid, 2).performClick()
        // in the Screenshots folder, the preview of both picks drops the camera's one
        grid.findViewById<View>(R.id.ll_dir)!!.performClick()
        val folders = layOut(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.folder_list)!!)
        folders.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        grid.findViewById<View>(R.id.btn_preview)!!.performClick()
        val started = shadowOf(grid).nextStartedActivityForResult
        // Both intents go through parcelled, so the preview and the grid share no ImageBean
        // objects, and the grid must apply the unchecking from the returned copies.
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, parcelled(started.intent)).setup().get()
        // Page 1 is the second pick, new, which is the one unchecked.
        preview.findViewById<FixViewPager>(R.id.viewpager)!!.currentItem = 1
        preview.findViewById<View>(R.id.cb_check)!!.performClick()
        preview.findViewById<View>(R.id.btn_ok)!!.performClick()
        shadowOf(grid).receiveResult(started.intent, shadowOf(preview).resultCode, parcelled(shadowOf(preview).resultIntent))

        assertEquals("完成(1/2)", grid.findViewById<TextView>(R.id.btn_ok)!!.text.toString())
        // Folder position 0 brings back both images, which shows the deselection holds outside the
        // Screenshots folder too.
        layOut(folders).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(true, false), (1..2).map { cell(grid, it).findViewById<View>(R.id.mask)!!.isSelected })
    }

    @Test
    fun theCameraCellOpensNothingWhereNoCameraIsInstalled() {
        seedImage("DCIM/Camera/old.png", 100)
        val grid = openGrid(maxSelectedNum = 2)
        // as on a device, starting an activity that nothing handles throws
        shadowOf(app).checkActivities(true)
        cell(grid, 0).performClick()
        // The click must leave no started activity behind.
        assertEquals(null, shadowOf(grid).nextStartedActivity)
    }
}
