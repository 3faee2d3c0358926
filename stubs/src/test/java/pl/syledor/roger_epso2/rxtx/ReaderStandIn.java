/*
 * Stand-in for the reader device at the far end of the serial line, for the tests and the example.
 * Its port is a Mockito mock whose streams are pipes to a daemon thread that answers the requests
 * of Epso2ControllerRxtx addressed to the reader's current id; others get no reply.
 */
package pl.syledor.roger_epso2.rxtx;

import gnu.io.SerialPort;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.mockito.Mockito;

public class ReaderStandIn implements Runnable {
	private static final String[] LEDS = { "ARMED", "DISARMED", "OPEN", "SYSTEM" };
	/**
	 * A Mockito mock with only getOutputStream and getInputStream stubbed, so its other SerialPort
	 * methods do nothing and return 0, false or null, unlike an RXTX port on a real device, where
	 * setting parameters or closing acts on the line.
	 */
	private final SerialPort port = Mockito.mock(SerialPort.class);
	private final BufferedReader requests;
	private final OutputStream replies;
	private final String firmwareVersion;
	private int id;
	private boolean[] leds = new boolean[LEDS.length];
	private boolean buzzer;
	private String card = "";
	private String settings = "PERCENT_100 BAUDS_9600 null null HOST_CONTROLLED false false";

	public ReaderStandIn(int id, String firmwareVersion) throws IOException {
		this.id = id;
		this.firmwareVersion = firmwareVersion;
		PipedOutputStream portOut = new PipedOutputStream();
		PipedInputStream portIn = new PipedInputStream();
		requests = new BufferedReader(new InputStreamReader(new PipedInputStream(portOut), "US-ASCII"));
		replies = new PipedOutputStream(portIn);
		Mockito.when(port.getOutputStream()).thenReturn(portOut);
		Mockito.when(port.getInputStream()).thenReturn(portIn);
		Thread thread = new Thread(this, "reader " + id);
		thread.setDaemon(true);
		thread.start();
	}

	public SerialPort getPort() {
		return port;
	}

	public synchronized void presentCard(String number) {
		card = number;
	}

	public void run() {
		try {
			String line;
			while ((line = requests.readLine()) != null) {
				String reply = answer(line.split(" ", 3));
				if (reply != null) {
					replies.write((reply + "\n").getBytes("US-ASCII"));
					replies.flush();
				}
			}
		} catch (IOException e) {
			// the line is closed
		}
	}

	private synchronized String answer(String[] request) {
		String command = request[1];
		if (Integer.parseInt(request[0]) != id) {
			return null;
		} else if (command.equals("CARD")) {
			String number = card;
			card = "";
			return number;
		} else if (command.equals("VERSION")) {
			return firmwareVersion;
		} else if (command.equals("SETTINGS")) {
			return settings;
		} else if (command.equals("BUZZER")) {
			buzzer = Boolean.parseBoolean(request[2]);
		} else if (command.equals("ID")) {
			id = Integer.parseInt(request[2]);
		} else if (command.equals("LEDS")) {
			String[] states = request[2].split(" ");
			for (int i = 0; i < leds.length; i++) {
				leds[i] = Boolean.parseBoolean(states[i]);
			}
		} else if (command.equals("COMMIT")) {
			settings = request[2];
		} else {
			return null;
		}
		return "OK";
	}

	@Override
	public synchronized String toString() {
		StringBuilder s = new StringBuilder("reader " + id + ":");
		for (int i = 0; i < leds.length; i++) {
			s.append(" ").append(LEDS[i]).append(leds[i] ? " on," : " off,");
		}
		return s + " buzzer " + (buzzer ? "on" : "off") + ", settings " + settings;
	}
}
