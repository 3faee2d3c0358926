/*
 * Stand-in for the EPSO2 controller library, which no registry serves. It talks to the reader over
 * the given port in a plain format of its own: each request is one ASCII line "<terminal id>
 * <command> [arguments]" and each reply one line. Only the reader with that id answers.
 */
package pl.syledor.roger_epso2.rxtx;

import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import pl.syledor.roger_epso2.api.Epso2Controller;

/**
 * Each controller method except getTerminalId goes through request, which writes one line tagged
 * with the cached terminal id, then polls the input stream every 2 ms until a newline or until
 * controllerTimeout ms pass, throwing IllegalStateException on timeout or I/O error.
 * getConfiguration splits the SETTINGS reply on spaces into seven fields in a fixed order, and
 * commit sends them back in that same order. setTerminalId updates the cached id only after its
 * request returns.
 */
public class Epso2ControllerRxtx implements Epso2Controller {
	private int tid;
	private SerialPort port;
	private long controllerTimeout;

	public Epso2ControllerRxtx(int tid, SerialPort port, long controllerTimeout) {
		this.tid = tid;
		this.port = port;
		this.controllerTimeout = controllerTimeout;
	}

	/**
	 * Sends one request to the terminal and waits at most controllerTimeout ms for its reply line.
	 */
	private synchronized String request(String command) {
		try {
			OutputStream out = port.getOutputStream();
			out.write((tid + " " + command + "\n").getBytes("US-ASCII"));
			out.flush();
			InputStream in = port.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			long deadline = System.currentTimeMillis() + controllerTimeout;
			int b;
			while (System.currentTimeMillis() < deadline) {
				if (in.available() == 0) {
					Thread.sleep(2);
				} else if ((b = in.read()) != '\n') {
					reply.write(b);
				} else {
					return reply.toString("US-ASCII");
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("terminal " + tid + ": " + e, e);
		}
		throw new IllegalStateException("terminal " + tid + ": no reply within " + controllerTimeout + " ms");
	}

	@Override
	public String getCardBuffer() {
		return request("CARD");
	}

	@Override
	public void buzzerOn() {
		request("BUZZER true");
	}

	@Override
	public void buzzerOff() {
		request("BUZZER false");
	}

	@Override
	public String getFirmwareVersion() {
		return request("VERSION");
	}

	@Override
	public int getTerminalId() {
		return tid;
	}

	@Override
	public synchronized void setTerminalId(int id) {
		request("ID " + id);
		tid = id;
	}

	@Override
	public void configureLEDs(boolean armed, boolean disarmed, boolean open, boolean system) {
		request("LEDS " + armed + " " + disarmed + " " + open + " " + system);
	}

	@Override
	public Configuration getConfiguration() {
		return new Settings(request("SETTINGS").split(" "));
	}

	/**
	 * The reader's settings as read; changes stay in this copy until commit. A disabled timeout is
	 * null, sent as "null".
	 */
	private class Settings implements Configuration {
		private BuzzerLoudness buzzerLoudness;
		private Baudrate baudrate;
		private Integer communicationLostTimeout;
		private Integer cardPINBufferTimeout;
		private SystemLEDFunction systemLEDFunction;
		private boolean readingWhileBufferNonEmpty;
		private boolean encryptionAlgorithm;

		Settings(String[] values) {
			buzzerLoudness = BuzzerLoudness.valueOf(values[0]);
			baudrate = Baudrate.valueOf(values[1]);
			communicationLostTimeout = "null".equals(values[2]) ? null : Integer.valueOf(values[2]);
			cardPINBufferTimeout = "null".equals(values[3]) ? null : Integer.valueOf(values[3]);
			systemLEDFunction = SystemLEDFunction.valueOf(values[4]);
			readingWhileBufferNonEmpty = Boolean.parseBoolean(values[5]);
			encryptionAlgorithm = Boolean.parseBoolean(values[6]);
		}

		public BuzzerLoudness getBuzzerLoudness() {
			return buzzerLoudness;
		}

		public void setBuzzerLoudness(BuzzerLoudness loudness) {
			buzzerLoudness = loudness;
		}

		public Baudrate getBaudrate() {
			return baudrate;
		}

		public void setBaudrate(Baudrate baudrate) {
			this.baudrate = baudrate;
		}

		public Integer getCommunicationLostTimeout() {
			return communicationLostTimeout;
		}

		public void setCommunicationLostTimeout(int timeoutSecs) {
			communicationLostTimeout = timeoutSecs;
		}

		public void disableCommunicationLostTimeout() {
			communicationLostTimeout = null;
		}

		public Integer getCardPINBufferTimeout() {
			return cardPINBufferTimeout;
		}

		public void setCardPINBufferTimeout(int timeoutSecs) {
			cardPINBufferTimeout = timeoutSecs;
		}

		public void disableCardPINBufferTimeout() {
			cardPINBufferTimeout = null;
		}

		public SystemLEDFunction getSystemLEDFunction() {
			return systemLEDFunction;
		}

		public void setSystemLEDFunction(SystemLEDFunction function) {
			systemLEDFunction = function;
		}

		public void enableReadingWhileBufferNonEmpty() {
			readingWhileBufferNonEmpty = true;
		}

		public void disableReadingWhileBufferNonEmpty() {
			readingWhileBufferNonEmpty = false;
		}

		public boolean isReadingWhileBufferNonEmptyEnabled() {
			return readingWhileBufferNonEmpty;
		}

		public boolean isEncryptionAlgorithmEnabled() {
			return encryptionAlgorithm;
		}

		public void enableEncryptionAlgorithm() {
			encryptionAlgorithm = true;
		}

		public void disableEncryptionAlgorithm() {
			encryptionAlgorithm = false;
		}

		public void commit() {
			request("COMMIT " + buzzerLoudness + " " + baudrate + " " + communicationLostTimeout + " "
					+ cardPINBufferTimeout + " " + systemLEDFunction + " " + readingWhileBufferNonEmpty + " "
					+ encryptionAlgorithm);
		}
	}
}
