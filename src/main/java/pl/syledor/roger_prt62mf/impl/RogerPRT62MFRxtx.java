/*
 * Implements the reader API on top of Epso2ControllerRxtx, passing most calls straight to the
 * controller. The controller's LED call always takes all four flags together, so the class keeps
 * the last state of every LED in a map. Each LED change merges into that map and then resends the
 * whole set. The constructor switches ARMED on and the other LEDs off. Configuration is a lazily
 * created wrapper that converts this API's enums to the controller's enums and back by constant
 * name.
 */
package pl.syledor.roger_prt62mf.impl;

import gnu.io.SerialPort;

import java.util.HashMap;
import java.util.Map;

import pl.syledor.roger_epso2.api.Epso2Controller;
import pl.syledor.roger_epso2.rxtx.Epso2ControllerRxtx;
import pl.syledor.roger_prt62mf.api.RogerPRT62MF;

public class RogerPRT62MFRxtx implements RogerPRT62MF {
	private Epso2ControllerRxtx controller;
	private Configuration cfg;
	/**
	 * Holds one entry per LED, created in the constructor. It also serves as the lock that keeps
	 * each merge and resend together.
	 */
	private Map<LED, Boolean> ledsStates;

	public RogerPRT62MFRxtx(int tid, SerialPort port, long controllerTimeout) {
		controller = new Epso2ControllerRxtx(tid, port, controllerTimeout);
		ledsStates = new HashMap<LED, Boolean>(LED.values().length);
		for (LED led : LED.values()) {
			// Puts an entry for every LED first, so updateLEDs never finds a key missing.
			ledsStates.put(led, false);
		}
		ledsStates.put(LED.ARMED, true);
		// Passing the map into itself is harmless: put on existing keys only replaces values, so
		// iterating the entry set does not fail.
		configureLEDs(ledsStates);
	}

	@Override
	public int hashCode() {
		return controller.hashCode();
	}

	@Override
	public String getCardBuffer() {
		return controller.getCardBuffer();
	}

	@Override
	public void buzzerOn() {
		controller.buzzerOn();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RogerPRT62MFRxtx && controller.equals(((RogerPRT62MFRxtx) obj).controller);
	}

	@Override
	public void buzzerOff() {
		controller.buzzerOff();
	}

	@Override
	public String getFirmwareVersion() {
		return controller.getFirmwareVersion();
	}

	@Override
	public int getId() {
		return controller.getTerminalId();
	}

	@Override
	public void setId(int id) {
		controller.setTerminalId(id);
	}

	private void updateLEDs() {
		// Sends all four flags in the fixed order ARMED, DISARMED, OPEN, SYSTEM. It relies on
		// every LED having an entry.
		controller.configureLEDs(ledsStates.get(LED.ARMED), ledsStates.get(LED.DISARMED), ledsStates.get(LED.OPEN),
				ledsStates.get(LED.SYSTEM));
	}

	@Override
	public void configureLED(LED led, boolean state) {
		// The lock keeps a concurrent LED call from resending between this put and the send.
		synchronized (ledsStates) {
			ledsStates.put(led, state);
			updateLEDs();
		}
	}

	@Override
	public void configureLEDs(Map<LED, Boolean> newledStates) {
		synchronized (ledsStates) {
			// LEDs not in newledStates keep their previous state. For example, after construction,
			// passing {OPEN=true} sends ARMED on, DISARMED off, OPEN on and SYSTEM off.
			for (Map.Entry<LED, Boolean> e : newledStates.entrySet()) {
				ledsStates.put(e.getKey(), e.getValue());
			}
			updateLEDs();
		}
	}

	@Override
	public Configuration getConfiguration() {
		// Created on first call and then reused, so later calls return the same wrapper over the
		// controller's configuration.
		if (cfg == null) {
			cfg = new RogerPRT62MFConfiguration(controller.getConfiguration());
		}
		return cfg;
	}

	@Override
	public String toString() {
		return controller.toString();
	}

	/**
	 * Every call goes to the controller's configuration object; this class stores no settings of
	 * its own.
	 */
	private static class RogerPRT62MFConfiguration implements Configuration {
		private Epso2Controller.Configuration cfg;

		public RogerPRT62MFConfiguration(Epso2Controller.Configuration cfg) {
			this.cfg = cfg;
		}

		@Override
		public BuzzerLoudness getBuzzerLoudness() {
			// Converts by constant name, e.g. PERCENT_40 to PERCENT_40. A controller value with no
			// same-named constant makes valueOf throw IllegalArgumentException.
			return BuzzerLoudness.valueOf(cfg.getBuzzerLoudness().name());
		}

		@Override
		public void setBuzzerLoudness(BuzzerLoudness loudness) {
			cfg.setBuzzerLoudness(Epso2Controller.Configuration.BuzzerLoudness.valueOf(loudness.name()));
		}

		@Override
		public Baudrate getBaudrate() {
			return Baudrate.valueOf(cfg.getBaudrate().name());
		}

		@Override
		public void setBaudrate(Baudrate baudrate) {
			cfg.setBaudrate(Epso2Controller.Configuration.Baudrate.valueOf(baudrate.name()));
		}

		@Override
		public Integer getCommunicationLostTimeout() {
			return cfg.getCommunicationLostTimeout();
		}

		@Override
		public void setCommunicationLostTimeout(int timeoutSecs) {
			cfg.setCommunicationLostTimeout(timeoutSecs);
		}

		@Override
		public void disableCommunicationLostTimeout() {
			cfg.disableCommunicationLostTimeout();
		}

		@Override
		public Integer getCardBufferTimeout() {
			// The card buffer timeout is the controller's card/PIN buffer timeout.
			return cfg.getCardPINBufferTimeout();
		}

		@Override
		public void setCardBufferTimeout(int timeoutSecs) {
			cfg.setCardPINBufferTimeout(timeoutSecs);
		}

		@Override
		public void disableCardBufferTimeout() {
			cfg.disableCardPINBufferTimeout();
		}

		@Override
		public SystemLEDFunction getSystemLEDFunction() {
			return SystemLEDFunction.valueOf(cfg.getSystemLEDFunction().name());
		}

		@Override
		public void setSystemLEDFunction(SystemLEDFunction function) {
			cfg.setSystemLEDFunction(Epso2Controller.Configuration.SystemLEDFunction.valueOf(function.name()));
		}

		@Override
		public void enableReadingWhileBufferNonEmpty() {
			cfg.enableReadingWhileBufferNonEmpty();
		}

		@Override
		public void disableReadingWhileBufferNonEmpty() {
			cfg.disableReadingWhileBufferNonEmpty();
		}

		@Override
		public boolean isReadingWhileBufferNonEmptyEnabled() {
			return cfg.isReadingWhileBufferNonEmptyEnabled();
		}

		@Override
		public boolean isEncryptionAlgorithmEnabled() {
			return cfg.isEncryptionAlgorithmEnabled();
		}

		@Override
		public void enableEncryptionAlgorithm() {
			cfg.enableEncryptionAlgorithm();
		}

		@Override
		public void disableEncryptionAlgorithm() {
			cfg.disableEncryptionAlgorithm();
		}

		@Override
		public void commit() {
			// Sends the settings that the setters above passed to the controller's configuration.
			cfg.commit();
		}
	}
}
