/*
 * Stand-in for the EPSO2 controller library's API, which no registry serves: only the members
 * that RogerPRT62MFRxtx calls. Enum constants carry the names that RogerPRT62MF.Configuration
 * converts to and from.
 */
package pl.syledor.roger_epso2.api;

public interface Epso2Controller {
	public interface Configuration {
		public enum BuzzerLoudness {
			PERCENT_0, PERCENT_20, PERCENT_40, PERCENT_60, PERCENT_80, PERCENT_100;
		}

		public enum Baudrate {
			BAUDS_1200, BAUDS_2400, BAUDS_4800, BAUDS_9600, BAUDS_19200, BAUDS_38400;
		}

		public enum SystemLEDFunction {
			HOST_CONTROLLED, BUFFER_NON_EMPTY;
		}

		BuzzerLoudness getBuzzerLoudness();

		void setBuzzerLoudness(BuzzerLoudness loudness);

		Baudrate getBaudrate();

		void setBaudrate(Baudrate baudrate);

		/**
		 * Timeouts are in seconds, null when disabled.
		 */
		Integer getCommunicationLostTimeout();

		void setCommunicationLostTimeout(int timeoutSecs);

		void disableCommunicationLostTimeout();

		Integer getCardPINBufferTimeout();

		void setCardPINBufferTimeout(int timeoutSecs);

		void disableCardPINBufferTimeout();

		SystemLEDFunction getSystemLEDFunction();

		void setSystemLEDFunction(SystemLEDFunction function);

		void enableReadingWhileBufferNonEmpty();

		void disableReadingWhileBufferNonEmpty();

		boolean isReadingWhileBufferNonEmptyEnabled();

		boolean isEncryptionAlgorithmEnabled();

		void enableEncryptionAlgorithm();

		void disableEncryptionAlgorithm();

		void commit();
	}

	String getCardBuffer();

	void buzzerOn();

	void buzzerOff();

	String getFirmwareVersion();

	int getTerminalId();

	void setTerminalId(int id);

	void configureLEDs(boolean armed, boolean disarmed, boolean open, boolean system);

	Configuration getConfiguration();
}
