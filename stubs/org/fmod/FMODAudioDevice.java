// Stand-in for FMOD's Java audio device: keeps whether it runs. It plays nothing.
package org.fmod;

public class FMODAudioDevice {
	private boolean running;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
