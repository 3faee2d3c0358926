/*
 * Example: connects the library to the stand-in reader of stubs/ and makes one call of each kind.
 * With a real reader, pass a SerialPort opened through RXTX instead of reader.getPort().
 */
package pl.syledor.roger_prt62mf;

import pl.syledor.roger_epso2.rxtx.ReaderStandIn;
import pl.syledor.roger_prt62mf.api.RogerPRT62MF;
import pl.syledor.roger_prt62mf.impl.RogerPRT62MFRxtx;

public class Example {
	public static void main(String[] args) throws Exception {
		ReaderStandIn reader = new ReaderStandIn(1, "1.0-stand-in");
		RogerPRT62MF prt = new RogerPRT62MFRxtx(1, reader.getPort(), 1000);
		System.out.println("firmware " + prt.getFirmwareVersion() + ", id " + prt.getId());
		prt.configureLED(RogerPRT62MF.LED.OPEN, true);
		reader.presentCard("0012345678");
		System.out.println("card buffer: " + prt.getCardBuffer());
		RogerPRT62MF.Configuration cfg = prt.getConfiguration();
		cfg.setBuzzerLoudness(RogerPRT62MF.Configuration.BuzzerLoudness.PERCENT_40);
		cfg.commit();
		System.out.println(reader);
	}
}
