package cn.ralvitor.epai.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class MultipartUploader {
	URLConnection connection;
	OutputStream outputStream = null;
	Map formFields;
	String boundary;
	private static Random random = new Random();

	// constructor

	public MultipartUploader(String targetURL) throws IOException {

		this(new URL(targetURL));
	}

	private MultipartUploader(URL targetURL) throws IOException {
		this(targetURL.openConnection());
	}
	
	private MultipartUploader(URLConnection connection) {
		formFields = new HashMap();
		boundary = "---------------------------" + randomToken()
				+ randomToken() + randomToken();
		this.connection = connection;
		connection.setDoOutput(true);
		connection.setConnectTimeout(60000);
		connection.setReadTimeout(60000);
		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param fieldName
	 *            field name
	 * @param fieldValue
	 *            field value
	 */

	public final void addField(String fieldName, String fieldValue)
			throws IOException {
		writeBoundary();
		writeFieldName(fieldName);
		writeNewLine();
		writeNewLine();
		writeLine(fieldValue);
	}

	/**
	 * Adds a upload file section to the request
	 * 
	 * @param fieldName
	 *            name attribute in <input type="file" name="..." />
	 * @param uploadFile
	 *            a File to be uploaded
	 */

	public final void addFile(String fieldName, File uploadFile)
			throws IOException {
		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			writeFilePart(fieldName, uploadFile.getPath(), inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Completes the request and receives response from the server.
	 * 
	 * @return the input stream of the server's response
	 * @throws IOException
	 */

	public final InputStream getResponse() throws IOException {
		writeBoundary();
		writeLine("--");
		outputStream.close();
		return connection.getInputStream();
	}

	/**
	 * Writes a file part to the output stream
	 * 
	 * @param fieldName
	 *            the field name of the file part
	 * @param uploadFile
	 *            the name of the file being uploaded
	 * @param inputStream
	 *            the input stream of the file being uploaded
	 * @throws IOException
	 */

	private void writeFilePart(String fieldName, String uploadFile,
			InputStream inputStream) throws IOException {
		writeBoundary();
		writeFieldName(fieldName);
		write("; filename=\"");
		write(uploadFile);
		writeQuote();
		writeNewLine();
		write("Content-Type: ");

		String type = URLConnection.guessContentTypeFromName(uploadFile);
		if (type == null) {
			type = "application/octet-stream";
		}
		writeLine(type);
		writeNewLine();

		OutputStream output = this.outputStream;
		byte[] cache = new byte[500000];
		int length = 0;
		synchronized (inputStream) {
			while ((length = inputStream.read(cache, 0, cache.length)) >= 0) {
				output.write(cache, 0, length);
			}
		}
		output.flush();
		writeNewLine();
	}

	/**
	 * Create the stream if it has not been created yet.
	 */
	private void ensureStreamOpen() throws IOException {
		if (outputStream == null) {
			outputStream = connection.getOutputStream();
		}
	}

	/**
	 * Writes out a line, and a newline to the stream
	 */
	private void writeLine(String value) throws IOException {
		ensureStreamOpen();
		write(value);
		writeNewLine();
	}

	/**
	 * Writes the boundary to the stream
	 */
	private void writeBoundary() throws IOException {
		write("--");
		write(boundary);
	}

	/**
	 * Writes a newline to the stream
	 */
	private void writeNewLine() throws IOException {
		ensureStreamOpen();
		write("\r\n");
	}

	/**
	 * Writes a quote to the stream
	 */
	private void writeQuote() throws IOException {
		ensureStreamOpen();
		outputStream.write('"');
	}

	/**
	 * Writes out the name of a field
	 */
	private void writeFieldName(String value) throws IOException {
		writeNewLine();
		write("Content-Disposition: form-data; name=\"");
		write(value);
		writeQuote();
	}

	private void write(String value) throws IOException {
		ensureStreamOpen();
		byte[] data = value.getBytes();
		outputStream.write(data);
	}

	/**
	 * Returns a random 64-bit value, and returns in as a string in base 36.
	 */
	private static String randomToken() {
		return Long.toString(random.nextLong(), 36);
	}

}
