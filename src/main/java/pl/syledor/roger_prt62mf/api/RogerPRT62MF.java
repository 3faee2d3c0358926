/*
 * Defines the API for a reader with four indicator LEDs, a buzzer, a card buffer and a numeric id.
 * Reader settings are read and changed through the nested Configuration, whose changes are sent to
 * the reader by its commit method.
 */
package pl.syledor.roger_prt62mf.api;

import java.util.Map;

public interface RogerPRT62MF {
	/**
	 * The four LEDs that configureLED and configureLEDs can switch; each is either on or off.
	 */
	public enum LED {
		ARMED, DISARMED, OPEN, SYSTEM;
	}

	public interface Configuration {
		public enum BuzzerLoudness {
			/**
			 * The implementation converts these by constant name to the controller's enum, so
			 * renaming a constant breaks that conversion.
			 */
			PERCENT_0, PERCENT_20, PERCENT_40, PERCENT_60, PERCENT_80, PERCENT_100;
		}

		public enum Baudrate {
			/**
			 * Same rule as BuzzerLoudness: names must match the controller's Baudrate constants
			 * exactly.
			 */
			BAUDS_1200, BAUDS_2400, BAUDS_4800, BAUDS_9600, BAUDS_19200, BAUDS_38400;
		}

		public enum SystemLEDFunction {
			/**
			 * Names must match the controller's SystemLEDFunction constants, as conversion is by
			 * name.
			 */
			HOST_CONTROLLED, BUFFER_NON_EMPTY;
		}

		/**
		 * @return Loudness of Buzzer in percent [0..100]
		 */
		BuzzerLoudness getBuzzerLoudness();

		void setBuzzerLoudness(BuzzerLoudness loudness);

		Baudrate getBaudrate();

		void setBaudrate(Baudrate baudrate);

		/**
		 * 
		 * @return null if communication lost timeout is disabled, timeout in
		 *         seconds otherwise
		 */
		Integer getCommunicationLostTimeout();

		/**
		 * 
		 * @param timeoutSecs
		 *            in seconds
		 */
		void setCommunicationLostTimeout(int timeoutSecs);

		/**
		 * After this, getCommunicationLostTimeout reports the timeout as disabled by returning
		 * null.
		 */
		void disableCommunicationLostTimeout();

		/**
		 * 
		 * @return null if card/pin buffer timeout is disabled, timeout in
		 *         seconds otherwise
		 */
		Integer getCardBufferTimeout();

		/**
		 * 
		 * @param timeoutSecs
		 *            in seconds
		 */
		void setCardBufferTimeout(int timeoutSecs);

		/**
		 * After this, getCardBufferTimeout reports the timeout as disabled by returning null.
		 */
		void disableCardBufferTimeout();

		SystemLEDFunction getSystemLEDFunction();

		void setSystemLEDFunction(SystemLEDFunction function);

		void enableReadingWhileBufferNonEmpty();

		void disableReadingWhileBufferNonEmpty();

		boolean isReadingWhileBufferNonEmptyEnabled();

		boolean isEncryptionAlgorithmEnabled();

		void enableEncryptionAlgorithm();

		void disableEncryptionAlgorithm();

		/**
		 * Commit configuration to reader.
		 */
		void commit();
	}

	String getCardBuffer();

	void buzzerOn();

	void buzzerOff();

	String getFirmwareVersion();

	int getId();

	void setId(int id);

	/**
	 * Takes the desired on/off state per LED in one call, instead of one configureLED call for
	 * each.
	 */
	void configureLEDs(Map<LED, Boolean> ledStates);

	void configureLED(LED led, boolean state);

	Configuration getConfiguration();
}
