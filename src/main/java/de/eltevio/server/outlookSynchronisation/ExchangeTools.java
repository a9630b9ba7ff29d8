package de.eltevio.server.outlookSynchronisation;

public class ExchangeTools
{

	/**
	 * Strips tags by dropping everything from a '<' up to the next '>'; text
	 * after a '>' gets a newline unless another tag or a newline follows. An entity such as
	 * "&amp;" is dropped from its '&' up to its ';'.
	 */
	public static String getTextFromHtml(String html)
	{
		String text = "";
		boolean delete = false;
		for (int i = 0; i < html.length(); i++)
		{
			if (html.charAt(i) == '<')
			{
				delete = true;
			}
			else if (html.charAt(i) == '&' && delete == false && html.indexOf(';', i) > i
					&& html.substring(i + 1, html.indexOf(';', i)).matches("#?\\w+"))
			{
				i = html.indexOf(';', i);
				continue;
			}
			if (delete == false)
			{
				text += html.charAt(i);
			}
			if (html.charAt(i) == '>')
			{
				delete = false;
				if (i + 1 < html.length() && html.charAt(i + 1) != '<' && html.charAt(i + 1) != '\n')
				{
					text += "\n";
				}
			}
		}
		return text;
	}

}
