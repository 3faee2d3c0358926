package pl.syledor.roger_prt62mf.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import pl.syledor.roger_epso2.rxtx.ReaderStandIn;
import pl.syledor.roger_prt62mf.api.RogerPRT62MF;
import pl.syledor.roger_prt62mf.api.RogerPRT62MF.Configuration;
import pl.syledor.roger_prt62mf.api.RogerPRT62MF.LED;

public class RogerPRT62MFRxtxTest {
	private ReaderStandIn reader;
	private RogerPRT62MF prt;

	@Before
	public void connect() throws Exception {
		reader = new ReaderStandIn(7, "2.5");
		prt = new RogerPRT62MFRxtx(7, reader.getPort(), 1000);
	}

	private void assertReaderShows(String state) {
		assertTrue(reader.toString(), reader.toString().contains(state));
	}

	@Test
	public void connectingLightsArmedOnly() {
		assertReaderShows("ARMED on, DISARMED off, OPEN off, SYSTEM off,");
	}

	@Test
	public void readerEqualsItself() {
		assertTrue(prt.equals(prt));
	}

	@Test
	public void configureLEDSwitchesOneLED() {
		prt.configureLED(LED.SYSTEM, true);
		assertReaderShows("ARMED on, DISARMED off, OPEN off, SYSTEM on,");
	}

	@Test
	public void configureLEDsKeepsLEDsNotInTheMap() {
		prt.configureLED(LED.SYSTEM, true);
		Map<LED, Boolean> states = new HashMap<LED, Boolean>();
		states.put(LED.ARMED, false);
		states.put(LED.OPEN, true);
		prt.configureLEDs(states);
		assertReaderShows("ARMED off, DISARMED off, OPEN on, SYSTEM on,");
	}

	@Test
	public void buzzerOnAndOffReachTheReader() {
		prt.buzzerOn();
		assertReaderShows("buzzer on");
		prt.buzzerOff();
		assertReaderShows("buzzer off");
	}

	@Test
	public void cardBufferIsReadOnce() {
		reader.presentCard("0012345678");
		assertEquals("0012345678", prt.getCardBuffer());
		assertEquals("", prt.getCardBuffer());
	}

	@Test
	public void firmwareVersionIsTheReaders() {
		assertEquals("2.5", prt.getFirmwareVersion());
	}

	@Test
	public void setIdReaddressesTheReader() {
		prt.setId(9);
		assertEquals(9, prt.getId());
		assertReaderShows("reader 9:");
		prt.buzzerOn();
		assertReaderShows("buzzer on");
	}

	@Test
	public void configurationIsReadFromTheReader() {
		Configuration cfg = prt.getConfiguration();
		assertEquals(Configuration.BuzzerLoudness.PERCENT_100, cfg.getBuzzerLoudness());
		assertEquals(Configuration.Baudrate.BAUDS_9600, cfg.getBaudrate());
		assertNull(cfg.getCommunicationLostTimeout());
		assertNull(cfg.getCardBufferTimeout());
		assertEquals(Configuration.SystemLEDFunction.HOST_CONTROLLED, cfg.getSystemLEDFunction());
		assertFalse(cfg.isReadingWhileBufferNonEmptyEnabled());
		assertFalse(cfg.isEncryptionAlgorithmEnabled());
	}

	@Test
	public void committedConfigurationIsReadBack() {
		Configuration cfg = prt.getConfiguration();
		cfg.setBuzzerLoudness(Configuration.BuzzerLoudness.PERCENT_40);
		cfg.setBaudrate(Configuration.Baudrate.BAUDS_19200);
		cfg.setCommunicationLostTimeout(30);
		cfg.setCardBufferTimeout(5);
		cfg.setSystemLEDFunction(Configuration.SystemLEDFunction.BUFFER_NON_EMPTY);
		cfg.enableReadingWhileBufferNonEmpty();
		cfg.enableEncryptionAlgorithm();
		cfg.commit();
		// A new controller on the same port, so the checks below cannot read the edited cfg
		// object.
		cfg = new RogerPRT62MFRxtx(7, reader.getPort(), 1000).getConfiguration();
		assertEquals(Configuration.BuzzerLoudness.PERCENT_40, cfg.getBuzzerLoudness());
		assertEquals(Configuration.Baudrate.BAUDS_19200, cfg.getBaudrate());
		assertEquals(Integer.valueOf(30), cfg.getCommunicationLostTimeout());
		assertEquals(Integer.valueOf(5), cfg.getCardBufferTimeout());
		assertEquals(Configuration.SystemLEDFunction.BUFFER_NON_EMPTY, cfg.getSystemLEDFunction());
		assertTrue(cfg.isReadingWhileBufferNonEmptyEnabled());
		assertTrue(cfg.isEncryptionAlgorithmEnabled());
		cfg.disableCommunicationLostTimeout();
		cfg.disableCardBufferTimeout();
		cfg.commit();
		cfg = new RogerPRT62MFRxtx(7, reader.getPort(), 1000).getConfiguration();
		assertNull(cfg.getCommunicationLostTimeout());
		assertNull(cfg.getCardBufferTimeout());
	}

	@Test(expected = IllegalStateException.class, timeout = 5000)
	public void silentReaderEndsInExceptionAfterTimeout() {
		new RogerPRT62MFRxtx(8, reader.getPort(), 200);
	}
}
