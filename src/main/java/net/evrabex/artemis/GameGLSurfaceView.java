/*
 * Hosts the game's GL surface: it builds a GameViewRenderer, sets the surface up from a GL version
 * chosen by native code, and turns Android touch events into nativeTouch calls. The constructor
 * calls nativeGetOpenGLVersion and then reads the static openGLVersion. A version the native side
 * stores through setOpenGLVersion during that call therefore decides the EGL client version. After
 * setup the view registers itself with nativeSetRequestRenderCallback, so native code can trigger
 * frames through ExternalRequestRender. Size changes are handed to the renderer, and the
 * multitouch flag decides whether pointers other than index 0 reach native code.
 */
package net.evrabex.artemis;

import android.content.Context;
import android.view.MotionEvent;

class GameGLSurfaceView extends GLSurfaceView {

    // =============================================================================================
    // VAR
    // =============================================================================================
    GameViewRenderer mRenderer;
    /**
     * False by default: only the pointer at index 0 is forwarded for moves and cancels, and extra
     * fingers going down are ignored.
     */
    private boolean m_MultitouchEnabled = false;
    private static native void	nativeTouch( int pointer_id, int action, float x, float y );
    private static native void	nativePause();
    private static native void	nativeGetOpenGLVersion();
    private static native void	nativeSetRequestRenderCallback(GameGLSurfaceView ref);
    /**
     * Only values above 1 are passed to setEGLContextClientVersion; the default of 1 leaves the
     * client version untouched.
     */
    static int openGLVersion = 1;

    // =============================================================================================
    // SetMultitouchEnabled
    // =============================================================================================
    public void	SetMultitouchEnabled( boolean val )
    {
    	// Read on every touch event, so a change takes effect from the next event on.
    	m_MultitouchEnabled = val;
    }

    // =============================================================================================
    // setOpenGLVersion
    // =============================================================================================
    public static void	setOpenGLVersion( int version )
    {
    	// Only the constructor reads this field, so a new version affects views built afterwards,
    	// including one being built while nativeGetOpenGLVersion runs.
    	openGLVersion = version;
    }

    // =============================================================================================
    // GameGLSurfaceView
    // =============================================================================================
    public GameGLSurfaceView(Context context) {
        super(context);
        mRenderer = new GameViewRenderer();

        GameGLSurfaceView.nativeGetOpenGLVersion(); // Recup la version voulue par le jeu
        // A version of 1 or less skips the call, keeping whatever client version the surface uses
        // by default.
        if(openGLVersion > 1)
            setEGLContextClientVersion(openGLVersion); // GL_ES

        setPreserveEGLContextOnPause(true);
        // Zero requests no debug flags.
        int debugFlags = 0;

        setDebugFlags(debugFlags);
        setRenderer(mRenderer);

        // Done after setRenderer, so the view handed to native code already has its renderer
        // attached when ExternalRequestRender is called.
        GameGLSurfaceView.nativeSetRequestRenderCallback(this); // On donne la reference au natif
    }

    // =============================================================================================
    // ExternalRequestRender
    // =============================================================================================
    public void ExternalRequestRender()
    {
        // Entry point for native code, which holds this view from nativeSetRequestRenderCallback.
        requestRender();
    }

    /**
     * Runs the garbage collector, then sleeps for the given delay.
     * @param sleep_delay sleep duration in milliseconds
     */
    public void GarbageCollector( int sleep_delay )
    {
        System.gc();
        // Any exception, including an interruption or the IllegalArgumentException that
        // Thread.sleep throws for a negative delay, is swallowed, and the sleep may end early.
        try { Thread.sleep(sleep_delay);
        } catch (Exception _excep) { }
    }

    // =============================================================================================
    // onSizeChanged
    // =============================================================================================
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
    	// The size is only stored in the renderer, which passes it to nativeInit the next time
    	// native initialisation runs.
    	mRenderer.	SetSurfaceSize( w, h );
    }
    
    // =============================================================================================
    // onTouchEvent
    // =============================================================================================
    @Override
    public boolean onTouchEvent( MotionEvent	 	 _event )
    {
        int 		count;
        int 		action_id, action_type;
        int 		i, nb_pointer;

        count = _event.getPointerCount();
        action_id = _event.getAction();
        // Masking drops the pointer-index bits, so pointer-down and pointer-up events for any
        // finger match their case labels.
        action_type = action_id & MotionEvent.ACTION_MASK;
        switch( action_type )
        {
        default:
            break;
        // The first finger down is always at index 0.
        case MotionEvent.ACTION_DOWN:
        {
            int 		id;
            float 		x, y;
            id = _event.getPointerId(0);
            x = _event.getX(0);
            y = _event.getY(0);
            GameGLSurfaceView.nativeTouch( id, MotionEvent.ACTION_DOWN, x, y );

            break;
        }
        case MotionEvent.ACTION_UP:
        {
            int 		id;
            float 		x, y;
            id = _event.getPointerId(0);
            x = _event.getX(0);
            y = _event.getY(0);
            GameGLSurfaceView.nativeTouch( id, MotionEvent.ACTION_UP, x, y );
            
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            // A move event carries positions for every pointer still down, so each one gets its
            // own nativeTouch call when multitouch is on.
            if( m_MultitouchEnabled )
                nb_pointer = count;
            else
                nb_pointer = 1;
            for( i = 0; i < nb_pointer; i++ )
                    GameGLSurfaceView.nativeTouch( _event.getPointerId(i), MotionEvent.ACTION_MOVE, _event.getX(i), _event.getY(i) );

            break;
        }
        case MotionEvent.ACTION_CANCEL:
        {
            // Cancels are reported for the same pointers as moves, so native code can release
            // every touch it was tracking.
            if( m_MultitouchEnabled )
                nb_pointer = count;
            else
                nb_pointer = 1;
            for( i = 0; i < nb_pointer; i++ )
                nativeTouch( _event.getPointerId(i), MotionEvent.ACTION_CANCEL, _event.getX(i), _event.getY(i) );

            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN:
        {
            // With multitouch off, extra fingers are never reported, which keeps native code
            // seeing a single touch.
            if( m_MultitouchEnabled == false )
                break;

            int 		id;
            float 		x, y;
            int 		idx;

            // The high bits of the action hold the index of the pointer that changed; for a second
            // finger the action is 0x0105, and 0x0105 >> 8 gives index 1.
            idx = action_id >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            id = _event.getPointerId(idx);
            x = _event.getX(idx);
            y = _event.getY(idx);
            // Native code gets a plain ACTION_DOWN, so to it a secondary finger differs from the
            // first only by its pointer id.
            GameGLSurfaceView.nativeTouch( id, MotionEvent.ACTION_DOWN, x, y );

            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
        {
            // With multitouch off, only the finger at index 0 is reported, so only its lifting is
            // passed on.
            if( m_MultitouchEnabled == false && (action_id >> MotionEvent.ACTION_POINTER_ID_SHIFT) != 0 )
                break;

            int 		id;
		    float		x, y;
            int 		idx;
            idx = action_id >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            id = _event.getPointerId(idx);
            x = _event.getX(idx);
            y = _event.getY(idx);
            // Sent as a plain ACTION_UP for the pointer that lifted.
            GameGLSurfaceView.nativeTouch( id, MotionEvent.ACTION_UP, x, y );
            // The next finger becomes index 0, the one reported from now on: it goes down.
            if( m_MultitouchEnabled == false )
                GameGLSurfaceView.nativeTouch( _event.getPointerId(1), MotionEvent.ACTION_DOWN, _event.getX(1), _event.getY(1) );

            break;
        }
        }
        // True is returned even for ignored events, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }
    
}
