/*
 * Wraps the game's Renderer so that the framework calls it on the GL thread. The wrapper swaps the
 * EGLConfig for an EglConfigInfo at surface creation. It also calls onExit once the view leaves
 * the window.
 */
package net.evrabex.artemis;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL surface view, on top of the framework's GLSurfaceView which runs the GL thread.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {
    /**
     * Kept only for onExit; the framework holds the wrapper, not this renderer.
     */
    private Renderer mGameRenderer;

    public GLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Hands the framework a renderer that forwards to the game's, surface creation through the
     * EglConfigInfo overload.
     */
    // The framework swaps buffers itself and gives no hook around the swap: logLastSwapDuration stays uncalled.
    public void setRenderer(final Renderer renderer) {
        mGameRenderer = renderer;
        // Anonymous framework renderer; all three of its methods run on the framework's GL thread.
        super.setRenderer(new android.opengl.GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // The game's two-argument onSurfaceCreated(GL10, EGLConfig), inherited from the
                // framework interface, is never called through this wrapper.
                renderer.onSurfaceCreated(gl, new EglConfigInfo(config));
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            public void onDrawFrame(GL10 gl) {
                renderer.onDrawFrame(gl);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The framework ends the GL thread here and waits for it.
        super.onDetachedFromWindow();
        // Skipped when setRenderer was never called. It runs after super, once the GL thread has
        // stopped, so onExit cannot overlap a frame.
        if (mGameRenderer != null)
            mGameRenderer.onExit();
    }

    public interface Renderer extends android.opengl.GLSurfaceView.Renderer {
        void onSurfaceCreated(GL10 gl, EglConfigInfo config);

        void logLastSwapDuration(long nanoTimeBeforeEglSwap, long nanoTimeAfterEglSwap);

        void onExit();
    }

    /**
     * The EGL configuration the surface was created with.
     */
    public static class EglConfigInfo {
        public final EGLConfig mEglConfig;

        public EglConfigInfo(EGLConfig eglConfig) {
            mEglConfig = eglConfig;
        }
    }
}
