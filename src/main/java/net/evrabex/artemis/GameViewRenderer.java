/*
 * Renders the game by delegating to native code. Native initialisation is put off until both
 * surface creation and sizing are flagged, and frames are paced by sleeping to the rate native
 * code asks for. onSurfaceCreated clears the flags and sets both at once, so native init runs
 * straight away with the last size stored by SetSurfaceSize, or 10x10 if none was stored. The
 * static helpers fill buffers that nativeAllocateByteBuffer creates for a jni_obj_adr supplied by
 * native code: raw asset bytes, or decoded pixels in 4-byte ARGB_8888 with width and height
 * returned in a CImageFileInfo.
 */
package net.evrabex.artemis;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameViewRenderer implements GLSurfaceView.Renderer {

    // =============================================================================================
    // ATTRIBUTS
    // =============================================================================================
    static String		mRendererString = null;
    /**
     * Guards nativeInit so it runs once per surface creation; only the onSurfaceCreated overloads
     * reset it.
     */
    boolean				mNativeInitDone;
    boolean				mSurfaceCreationOK, mSurfaceResizeOK;
    /**
     * Size passed to nativeInit; set from the view's onSizeChanged through SetSurfaceSize.
     */
    int					mSurfaceWidth, mSurfaceHeight;
    private static native void	nativeInit(AssetManager asset_manager, int surface_w, int surface_h );
    private static native void	nativeResize( int surface_w, int surface_h );
    private static native void	nativeRender();
    private static native void	nativeDone();
    private static native float nativeGetDesiredFps();
    private static native Object nativeAllocateByteBuffer(long jni_obj_adr,int size);
    /**
     * Time at which the previous frame's pacing ended, in System.nanoTime units; zero before the
     * first frame.
     */
    private long m_StartDrawTime = 0L;

    // =============================================================================================
    // GameViewRenderer
    // =============================================================================================
    GameViewRenderer()
    {
        // Placeholder size used by nativeInit if no real size was stored before the surface is
        // created.
        mSurfaceWidth = 10;
        mSurfaceHeight = 10;
    }

    // =============================================================================================
    // getRendererString
    // =============================================================================================
    public static String getRendererString()
    {
        // Stays null until the EglConfigInfo overload of onSurfaceCreated runs; the EGLConfig
        // overload never sets it.
        return mRendererString;
    }

    // =============================================================================================
    // internalOnSurfaceInit
    // =============================================================================================
    public void	 internalOnSurfaceInit( boolean creation_call, boolean resize_call )
    {
        Log.i("mobi-info", "internalOnSurfaceInit " + creation_call+","+resize_call );
        // Once native init has run, further calls do nothing until onSurfaceCreated clears the
        // flags.
        if( mNativeInitDone )
            return;

        if( creation_call )
            mSurfaceCreationOK = true;
        if( resize_call )
            mSurfaceResizeOK = true;

        // The two flags may come from separate calls: (true, false) followed by (false, true) runs
        // nativeInit on the second call.
        if( (mSurfaceCreationOK) && (mSurfaceResizeOK) )
        {
            // MobiActivity.sAssetManager must already be set, since native code receives it here.
            GameViewRenderer.nativeInit( MobiActivity.sAssetManager, mSurfaceWidth, mSurfaceHeight );
            mNativeInitDone = true;
        }
    }
    
    // =============================================================================================
    // onSurfaceCreated
    // =============================================================================================
    @Override
    public void onSurfaceCreated( GL10 gl,  GLSurfaceView.EglConfigInfo config )
    {
        mRendererString = gl.glGetString(GL10.GL_RENDERER);
        // Clearing all three flags lets a new surface run native initialisation again.
        mSurfaceCreationOK = false;
        mSurfaceResizeOK = false;
        mNativeInitDone = false;
        // Passing both flags as true makes native init run immediately, using whatever size is
        // stored at this moment.
        internalOnSurfaceInit( true, true );
    }

    /**
     * Same reset and init as the other overload, but without reading the renderer string.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mSurfaceCreationOK = false;
        mSurfaceResizeOK = false;
        mNativeInitDone = false;
        internalOnSurfaceInit( true, true );
    }

    // =============================================================================================
    // SetSurfaceSize
    // =============================================================================================
    public void		SetSurfaceSize( int w, int h )
    {
        // Only stores the size; nativeResize is not called, so an already initialised native side
        // is not told about the change.
        mSurfaceWidth = w;
        mSurfaceHeight = h;
    }
    
    // =============================================================================================
    // onSurfaceChanged
    // =============================================================================================
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {

    }

    // =============================================================================================
    // logLastSwapDuration
    // =============================================================================================
    @Override
    public void logLastSwapDuration(long nanoTimeBeforeEglSwap, long nanoTimeAfterEglSwap) {

    }

    // =============================================================================================
    // onDrawFrame
    // =============================================================================================
    @Override
    public void onDrawFrame(GL10 gl) {

        // Asked from native code on every frame, so the target rate can change between frames.
        float desired_fps = nativeGetDesiredFps();

        // Frame budget in nanoseconds: 60 fps gives about 16,666,667 ns and 30 fps about
        // 33,333,333 ns.
        long frame_time = (long) (1000000000.0f / desired_fps);

        if (desired_fps == 60.0f) {

            long current_time = System.nanoTime();

            // Time since the previous frame's pacing ended, which includes the previous
            // nativeRender and buffer swap.
            long diff_time = (current_time - m_StartDrawTime);

            if (diff_time < frame_time) {

                try {
                    // Nanoseconds are converted to whole milliseconds by truncating division; at
                    // 30 fps with 10 ms elapsed, (33,333,333 - 10,000,000) / 1,000,000 sleeps 23
                    // ms.
                    Thread.sleep((frame_time - diff_time) / 1000000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // The stamp is taken after sleeping and before rendering, so rendering time counts
            // against the next frame's budget.
            m_StartDrawTime = System.nanoTime();
        } else {

            long current_time = System.nanoTime();

            long diff_time = (current_time - m_StartDrawTime);

            if (diff_time < frame_time) {

                try {
                    Thread.sleep((frame_time - diff_time) / 1000000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            m_StartDrawTime = System.nanoTime();

        }

        // Rendering always happens after pacing, so a frame that ran over its budget renders with
        // no sleep.
        GameViewRenderer.nativeRender();

    }

    // =============================================================================================
    // readBytes
    // =============================================================================================
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        // Reused chunk buffer; each read may fill it only in part.
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        // Reads up to the end of the stream, whatever available() reports; an empty stream gives an
        // empty array, never null.
        while (true) {
            len = inputStream.read(buffer);
            if (len == -1) {
                break;
            }
            // Only the len bytes actually read are copied, since the last chunk usually fills the
            // buffer in part.
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        byteBuffer.flush();
        // Returns a new array holding everything read; the stream is not closed here.
        return byteBuffer.toByteArray();
    }

    // =============================================================================================
    // MemTest
    // =============================================================================================
    // Allocates a 2048x2048 RGBA native buffer to test memory
    public static CImageFileInfo MemTest(long jni_obj_adr, String file_name)
    {
        CImageFileInfo info = new CImageFileInfo();
        info.m_Bpp = 4;
        info.m_Width = 2048;
        info.m_Height = 2048;

        // Requests 4 * 2048 * 2048 = 16,777,216 bytes; the returned buffer is not used and nothing
        // is written to it.
        nativeAllocateByteBuffer(jni_obj_adr,info.m_Bpp*info.m_Width*info.m_Height);

        return info;
    }

    // =============================================================================================
    // getFileDataFromAssets
    // =============================================================================================
    public static void getFileDataFromAssets(long jni_obj_adr, String file_name) {

        try {

            String	asset_path;

            // Retrait des référence absolues
            asset_path = file_name.replace("./res/", "res/");

            // Depends on MobiActivity.sAssetManager having been set; an asset that is missing
            // throws IOException, which ends the call below without allocating.
            InputStream asset_stream = MobiActivity.sAssetManager.open(asset_path);
            byte[] bytes;
            try {
                bytes = readBytes(asset_stream);
            } finally {
                // Closing in finally releases the asset stream even when reading throws.
                asset_stream.close();
            }
            if (bytes == null)
            	return;

            // The native buffer is sized to exactly the asset's length, so put fills it
            // completely.
            ByteBuffer jni_buffer =(ByteBuffer) nativeAllocateByteBuffer(jni_obj_adr,bytes.length);
            jni_buffer.put(bytes);

        } catch (IOException  | Error e) {
        }
    }

    // =============================================================================================
    // GetImageInfoFromAsset
    // =============================================================================================
    public static CImageFileInfo			GetImageInfoFromAsset( long jni_obj_adr, String file_name)
    {
        // IOException and any Error, such as running out of memory while decoding, lead to a null
        // return rather than being thrown to the caller.
        try {

            String	asset_path;
            CImageFileInfo info;

            // Retrait des référence absolues
            asset_path = file_name.replace("./res/", "res/");

            InputStream asset_stream = MobiActivity.sAssetManager.open(asset_path);

            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inDither = false;
            opts.inPurgeable = true;
            // ARGB_8888 stores 4 bytes per pixel, which matches m_Bpp and the buffer size computed
            // below.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap asset_bitmap;
            try {
                asset_bitmap = BitmapFactory.decodeStream(asset_stream, null, opts);
            } finally {
                asset_stream.close();
            }
            // decodeStream returns null when the data cannot be decoded as an image; nothing is
            // allocated in that case.
            if (asset_bitmap == null)
                return null;
            
            info = new CImageFileInfo();
            info.m_Bpp = 4;
            info.m_Width = asset_bitmap.getWidth();
            info.m_Height = asset_bitmap.getHeight();

            // A 100x50 image, for example, gets 4 * 100 * 50 = 20,000 bytes.
            ByteBuffer jni_buffer =(ByteBuffer) nativeAllocateByteBuffer(jni_obj_adr,info.m_Bpp*info.m_Width*info.m_Height);

            // Copies the pixels into the native buffer starting at its current position.
            asset_bitmap.copyPixelsToBuffer(jni_buffer);

            // Frees the bitmap's pixel memory once its data lives in the native buffer.
            asset_bitmap.recycle();

            return info;

        } catch (IOException  | Error e) {
        }

        return null;

    }

    // =============================================================================================
    // GetImageInfoFromBuffer
    // =============================================================================================
    public static CImageFileInfo			GetImageInfoFromBuffer( long jni_obj_adr,byte[] buffer )
    {
        // Only Error is caught here; a null buffer throws NullPointerException from buffer.length,
        // and that exception reaches the caller.
        try {

            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inDither = false;
            opts.inPurgeable = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decodes the whole array from offset 0 with the same 4-byte ARGB_8888 options as the
            // asset path.
            Bitmap asset_bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
            if (asset_bitmap == null)
                return null;


            CImageFileInfo info = new CImageFileInfo();
            info.m_Bpp = 4;
            info.m_Width = asset_bitmap.getWidth();
            info.m_Height = asset_bitmap.getHeight();

            ByteBuffer jni_buffer =(ByteBuffer) nativeAllocateByteBuffer(jni_obj_adr,info.m_Bpp*info.m_Width*info.m_Height);

            asset_bitmap.copyPixelsToBuffer(jni_buffer);

            asset_bitmap.recycle();

            return info;


        } catch (Error e) {
        }

        return null;

    }
    

    // =============================================================================================
    // onExit
    // =============================================================================================
    @Override
    public void onExit() {
        // Only logs; no native teardown happens here.
        Log.i("mobi-info", "GameViewRenderer onExit");
    }
    
}
