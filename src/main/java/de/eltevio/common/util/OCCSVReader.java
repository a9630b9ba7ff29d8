/*
 * Reads CSV from a Reader one field per get call, using a four-state machine. Comma and tab both
 * end a field, and a line end comes back as its own null result.
 */
package de.eltevio.common.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;






public class OCCSVReader {
static final boolean debugging = true;
Reader r;

public OCCSVReader(Reader r) {
	this.r = r;
}

private static final int
	SEEKING = 0,
	INPLAIN = 1,
	INQUOTED = 2,
	SEENQUOTE = 3;

/**
 * For the input a,b followed by CRLF, the calls return "a", then "b" on the CR, then null on the
 * LF. An empty field returns "". If the stream ends before a terminator, the partial field is
 * dropped and EOFException is thrown.
 */
public String get() throws EOFException, IOException{
	StringBuffer
		field = new StringBuffer(50);
	int theChar;
	int state = SEEKING;
	while ((theChar = r.read()) >= 0) {
		char c = (char)theChar;
		switch (state) {
		 case SEEKING:
			switch (c) {
			 case ' ': break;
			 case '\t':
			 case ',':
				return "";
			 case '\n':
				return null;
			 case '\r':
				break;
			 case '"':
			 	state = INQUOTED;
				break;
			 default:
			 	field.append(c);
			 	state = INPLAIN;
			}
			break;
		 case INPLAIN:
			switch (c) {
			 case ',':
			 case '\t':
				return field.toString().trim();
			 case '\n':
				throw new IOException("Malformed CSV stream. Cr missing before Lf.");
			 case '\r':
			 	return field.toString().trim();
			 case '"':
				throw new IOException("Malformed CSV steam. Missing quote at start of field.");
			 default:
			 	field.append(c);
			}
			break;
		 case INQUOTED:
			switch (c) {
			 case '"':
				state = SEENQUOTE;
				break;
			 case '\n':
			 case '\t':
			 case '\r':
				throw new IOException("Malformed CSV stream. Missing quote after field.");
			 default:
				field.append(c);
			}
			break;
		 case SEENQUOTE:
			switch(c) {
			 case ',':
			 case '\t':
			 case '\r':
				return field.toString().trim();
			 case '\n':
				throw new IOException("Malformed CSV stream. Cr missing before Lf.");
			 case ' ':
				state = INPLAIN;
				break;
			 // A quote right after a closing quote is an escaped quote, so "x""y" yields x"y.
			 case '"':
				field.append('"');
				state = INQUOTED;
				break;
			 default:
				throw new IOException("Malformed CSV stream, missing comma after field.");
			}
			break;
		}
		}
	throw new EOFException();
}

/**
 * Each get counts as one field, including the null that marks a line end.
 */
public void skip(int fields) throws EOFException, IOException{
	if (fields <= 0)
		return;
	for (int i = 0; i < fields; i++) {
		get();
	}
}

/**
 * Consumes input up to and including the next LF; throws EOFException if the stream ends first.
 */
public void skipToNextLine() throws EOFException, IOException{
	while (get() != null)
			;
}

}
