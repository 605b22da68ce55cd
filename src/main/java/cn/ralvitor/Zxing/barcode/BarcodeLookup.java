/*
 * Resolves a scanned code to a product record by reading a locally cached row when one exists, and
 * otherwise fetching XML from a remote endpoint and parsing it with a SAX handler. The handler
 * fills one result object during parsing, and the lookup reads it once parsing ends. A result that
 * has a title is stored through the database manager, so a later lookup of the same code is
 * answered from the cache.
 */
package cn.ralvitor.Zxing.barcode;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.manager.NetworkClient;
import cn.ralvitor.epai.model.BarcodeResult;
import cn.ralvitor.epai.parser.ParserBase;

import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class BarcodeLookup extends ParserBase {
	Context context;

	public BarcodeLookup(Context context) {
		this.context = context;
	}

	/** Looks the code up in the local cache first, then asks the barcode service and caches named results. */
	public final BarcodeResult query(Hashtable params) throws IOException, ParserConfigurationException,
			SAXException {
		// The returned instance is discarded; only the manager's static methods are used
		// afterwards.
		DatabaseManager.getInstance(context);
		Cursor cursor = DatabaseManager.queryBarcodeByCode((String) params.get("code"));
		BarcodeResult productitem;
		// Column positions 0 to 6 must match the order the cache query returns its columns; a null
		// or empty cursor falls through to the network path.
		if (cursor != null && cursor.moveToFirst()) {
			productitem = new BarcodeResult();
			productitem.id = cursor.getInt(0);
			productitem.code = cursor.getString(1);
			productitem.title = cursor.getString(2);
			productitem.found = cursor.getInt(3);
			productitem.kind = cursor.getInt(4);
			productitem.data = cursor.getString(5);
			productitem.updateTime = cursor.getLong(6);
		} else {
			// Closed before the network call, which may throw; the close below then does nothing.
			if (cursor != null) {
				cursor.close();
			}
			NetworkClient networkclient = NetworkClient.getInstance(context);
			SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
			BarcodeXmlHandler barcodexmlhandler = new BarcodeXmlHandler(this);
			saxparser.parse(
					networkclient.openStreamWithParams("http://api.example/barcode/ApiManager", params),
					barcodexmlhandler);
			productitem = barcodexmlhandler.getResult();
			// Results without a title are returned but not cached, so the next lookup of the same
			// code goes to the network again.
			if (!TextUtils.isEmpty(productitem.title)) {
				DatabaseManager.insertBarcode(productitem);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return productitem;
	}
}
