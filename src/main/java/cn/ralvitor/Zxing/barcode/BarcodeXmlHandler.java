package cn.ralvitor.Zxing.barcode;

import cn.ralvitor.epai.model.BarcodeResult;
import cn.ralvitor.epai.parser.XmlHandlerBase;

import org.xml.sax.Attributes;

final class BarcodeXmlHandler extends XmlHandlerBase {
	final BarcodeLookup barcodeLookup;
	private BarcodeResult result;
	private StringBuffer text;

	public BarcodeXmlHandler(BarcodeLookup barcodelookup) {
		super();
		barcodeLookup = barcodelookup;
		result = new BarcodeResult();
		text = new StringBuffer();
	}

	@Override
	public final void characters(char[] ac, int i, int j) {
		text.append((new String(ac, i, j)).trim());
	}

	@Override
	public final void endElement(String s, String s1, String s2) {
		if ("code".equals(s1))
			result.name = text.toString();
		else if ("name".equals(s1))
			result.summary = text.toString();
		else if ("epid".equals(s1))
			result.url = text.toString();
		else if ("error".equals(s1))
			result.page = 0;
		text.delete(0, text.length());
	}

	public final BarcodeResult getResult() {
		result.updateTime = System.currentTimeMillis();
		return result;
	}

	@Override
	public final void startElement(String s, String s1, String s2, Attributes attributes) {
	}
}
