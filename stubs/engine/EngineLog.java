// Stand-in engine's own window for tests (no game code uses it): what reached the native engine.
package engine;

public final class EngineLog {
	static {
		System.loadLibrary("cgame");
	}

	/** Every line the engine wrote to stderr since the last clear, e.g. "engine: nativeTouch 0 0 12.0 34.0". */
	public static native String[] lines();

	public static native void clear();

	/** Copy of the buffer nativeAllocateByteBuffer last gave for this engine object address, or null. */
	public static native byte[] buffer(long jniObjAdr);
}
