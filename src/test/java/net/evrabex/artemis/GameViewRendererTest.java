/*
 * Exercises GameViewRenderer inside a launched ZombieActivity and reads the engine calls it makes
 * from EngineLog through MobiActivityTest.assertLog. Each test starts from a freshly set-up
 * activity whose static GL view holds the renderer. The log is cleared so that only the calls
 * under test remain. The tests cover when nativeInit runs, that the GLSurfaceView's own renderer
 * reaches the game renderer, frame pacing, and how asset bytes and decoded images reach the engine
 * under numbered buffers.
 */
package net.evrabex.artemis;

import static net.evrabex.artemis.MobiActivityTest.assertLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import engine.EngineLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameViewRendererTest {
	// The colours of res/tiny.png, 3x2.
	private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff000000, 0xff102030};

	private GameViewRenderer renderer;
	private ActivityController<ZombieActivity> controller;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(ZombieActivity.class).setup();
		// The static GL view is set while the activity sets up, so its renderer is only available
		// after buildActivity(...).setup().
		renderer = MobiActivity.mGLView.mRenderer;
		// Cleared after launch, so each test's log holds its own calls and not those of setup.
		EngineLog.clear();
	}

	@Test
	public void nativeInitOnceBothSurfaceFlagsAreSet() {
		View view = MobiActivity.mGLView;
		// The expected line carries the view's current size, so it holds for whatever layout
		// Robolectric produced.
		String init = "engine: nativeInit set " + view.getWidth() + " " + view.getHeight();
		// After this call alone nothing is logged; the next two calls together log nativeInit
		// exactly once.
		renderer.internalOnSurfaceInit(true, false);
		assertLog();
		renderer.internalOnSurfaceInit(false, true);
		renderer.internalOnSurfaceInit(true, true);
		assertLog(init);
		// A new surface runs it again.
		renderer.onSurfaceCreated(null, (EGLConfig) null);
		assertLog(init, init);
	}

	@Test
	public void glThreadCallsReachTheGameRendererUntilItExits() throws Exception {
		// The renderer the framework's GL thread calls on a device.
		Field field = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		android.opengl.GLSurfaceView.Renderer glThreadRenderer =
				(android.opengl.GLSurfaceView.Renderer) field.get(MobiActivity.mGLView);
		// A GL10 proxy that returns a fixed name for any call whose first argument is GL_RENDERER
		// and null otherwise, so getRendererString can be checked against it.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> GL10.GL_RENDERER == (Integer) args[0] ? "Acme GPU 7" : null);
		View view = MobiActivity.mGLView;
		glThreadRenderer.onSurfaceCreated(gl, null);
		assertLog("engine: nativeInit set " + view.getWidth() + " " + view.getHeight());
		assertEquals("Acme GPU 7", GameViewRenderer.getRendererString());

		ShadowLog.clear();
		// Tearing the activity down must log the renderer's exit under the mobi-info tag.
		controller.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("mobi-info").stream().anyMatch(l -> l.msg.equals("GameViewRenderer onExit")));
	}

	@Test
	public void eachFrameRendersOnceAtTheEnginePace() {
		// Two frames are timed together; each asks the engine for its desired fps before
		// rendering.
		long start = System.nanoTime();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		long took = System.nanoTime() - start;
		assertLog("engine: nativeGetDesiredFps", "engine: nativeRender",
				"engine: nativeGetDesiredFps", "engine: nativeRender");
		// The second frame waits out the rest of the 1/60 s budget.
		assertTrue(took + " ns", took >= 10000000L);
	}

	/** The engine holds the image's pixels, in the platform's ARGB_8888 layout, and its size. */
	private static void assertImage(CImageFileInfo info, byte[] engine) {
		// Four bytes per pixel for a 3x2 image gives 3*2*4 = 24 bytes, the length checked next.
		assertEquals(Arrays.asList(4, 3, 2), Arrays.asList(info.m_Bpp, info.m_Width, info.m_Height));
		assertEquals(24, engine.length);
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// Copying the bytes into an ARGB_8888 bitmap and reading the pixels back checks the pixel
		// layout, not just the raw byte order.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(engine));
		int[] colors = new int[6];
		bitmap.getPixels(colors, 0, 3, 0, 0, 3, 2);
		assertArrayEquals(COLORS, colors);
	}

	@Test
	public void assetsAndImagesReachTheEngine() throws Exception {
		InputStream in = MobiActivity.sAssetManager.open("res/tiny.png");
		// The asset is 84 bytes long, so one read fills the array exactly.
		byte[] png = new byte[84];
		assertEquals(84, in.read(png));
		in.close();

		// Each call names its own buffer id, 7 to 10, and EngineLog keeps each result apart, so
		// the loading routes can be compared side by side.
		GameViewRenderer.getFileDataFromAssets(7, "./res/tiny.png");
		assertArrayEquals(png, EngineLog.buffer(7));

		assertImage(GameViewRenderer.GetImageInfoFromAsset(8, "./res/tiny.png"), EngineLog.buffer(8));
		assertImage(GameViewRenderer.GetImageInfoFromBuffer(9, png), EngineLog.buffer(9));

		EngineLog.clear();
		CImageFileInfo info = GameViewRenderer.MemTest(10, "probe");
		// 2048x2048 at 4 bytes per pixel is 2048*2048*4 = 16777216 bytes, the allocation logged
		// for buffer 10.
		assertEquals(Arrays.asList(4, 2048, 2048), Arrays.asList(info.m_Bpp, info.m_Width, info.m_Height));
		assertLog("engine: nativeAllocateByteBuffer 10 16777216");

		// A missing asset: null, and nothing asked of the engine.
		EngineLog.clear();
		GameViewRenderer.getFileDataFromAssets(11, "./res/missing.png");
		assertNull(GameViewRenderer.GetImageInfoFromAsset(11, "./res/missing.png"));
		assertLog();
	}
}
