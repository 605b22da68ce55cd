/*
 * SAX handler that copies the text of the recognised elements into one result object, which the
 * lookup reads after the parse finishes.
 */
package cn.ralvitor.Zxing.barcode;

import cn.ralvitor.epai.model.BarcodeResult;
import cn.ralvitor.epai.parser.XmlHandlerBase;

import org.xml.sax.Attributes;

final class BarcodeXmlHandler extends XmlHandlerBase {
	final BarcodeLookup barcodeLookup;
	private BarcodeResult result;
	/**
	 * Collects the text seen since the last end tag, because one element's characters may arrive
	 * in several chunks.
	 */
	private StringBuffer text;

	public BarcodeXmlHandler(BarcodeLookup barcodelookup) {
		super();
		barcodeLookup = barcodelookup;
		result = new BarcodeResult();
		text = new StringBuffer();
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// Each chunk is trimmed on its own, so whitespace at the chunk borders is dropped as well.
		text.append((new String(ch, start, length)).trim());
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("code".equals(localName))
			result.code = text.toString();
		else if ("name".equals(localName))
			result.title = text.toString();
		else if ("epid".equals(localName))
			result.data = text.toString();
		else if ("error".equals(localName))
			result.found = 0;
		// Cleared after every end tag, recognised or not, so each field receives only the text
		// gathered since the previous end tag.
		text.delete(0, text.length());
	}

	public final BarcodeResult getResult() {
		// The timestamp records when the result is read, not when it was parsed.
		result.updateTime = System.currentTimeMillis();
		return result;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
	}
}
