/*
 * Writes CSV fields to a PrintWriter, putting the delimiter before every field except the first on
 * a line; nl ends each line with CRLF.
 */
package de.eltevio.common.util;

import java.io.PrintWriter;




public class OCCSVWriter {

private String msDelimeter = ",";
private char mcTextTrenner = '"';

static final boolean debugging = true;
PrintWriter pw;
boolean forceQuotes;
public OCCSVWriter(PrintWriter pw, boolean forceQuotes) {
	this.pw = pw;
	this.forceQuotes = forceQuotes;
}
boolean wasPreviousField = false;
public void put(String s) {
if (wasPreviousField)
	pw.print(msDelimeter);
// s must not be null, since it is trimmed here.
s = s.trim();
// A field containing the quote character is always quoted with each quote doubled, so say "hi"
// becomes "say ""hi""".
if (s.indexOf(mcTextTrenner) >= 0) {
	pw.print(mcTextTrenner);
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		if (c == mcTextTrenner) {
			pw.print("" + mcTextTrenner + mcTextTrenner);
		}
		else {
			pw.print(c);
		}
	}
	pw.print(mcTextTrenner);
}
else {
 	if (forceQuotes || s.indexOf(msDelimeter) >= 0) {
		pw.print(mcTextTrenner);
		pw.print(s);
		pw.print(mcTextTrenner);
		}
	else
		pw.print(s);
	}
	wasPreviousField = true;
}
public void nl() {
	pw.print("\r\n");
	wasPreviousField = false;
}

public void setDelimeter(String psDelimeter)
{
	msDelimeter = psDelimeter;
}

public void setTextTrenner(char pcTrenner)
{
	mcTextTrenner = pcTrenner;
}

}
