/*
 * Collects element text from the version reply and copies vc, vn, vd and url into an UpdateInfo as
 * each of those elements ends.
 */
package cn.ralvitor.epai.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class XmlVersionHandler extends DefaultHandler {

	private StringBuffer text;
	private UpdateInfo info;

	XmlVersionHandler() {
		super();
		info = new UpdateInfo();
		text = new StringBuffer();
	}

	public UpdateInfo getInfo() {
		return info;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks, so chunks are appended until an
		// end tag arrives.
		text.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equals("vc")) {
			// Only an all-digit value is used: " 15 " gives 15, while "1.2" leaves versionCode at
			// 0. A digit string too large for int makes Integer.valueOf throw, which aborts the
			// parse.
			if (text.toString().trim().matches("[0-9]+")) {
				info.versionCode = Integer.valueOf(text.toString().trim());
			}
		} else if (localName.equals("vn")) {
			info.versionName = text.toString();
		} else if (localName.equals("vd")) {
			info.description = text.toString();
		} else if (localName.equals("url")) {
			info.url = text.toString().trim();
		}
		// The buffer is cleared only at end tags, so text between the previous end tag and this
		// one, such as indentation, is included. vc and url are trimmed; vn and vd are not.
		text.delete(0, text.toString().length());
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

}
