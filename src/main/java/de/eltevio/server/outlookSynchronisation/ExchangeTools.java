package de.eltevio.server.outlookSynchronisation;

public class ExchangeTools
{

	/**
	 * Strips tags and entities by dropping everything from a '<' or '&' up to the next '>'; text
	 * after a '>' gets a newline unless another tag or a newline follows. An entity such as
	 * "&amp;" has no '>' so it swallows text up to the next tag's '>'.
	 */
	public static String getTextFromHtml(String html)
	{
		String text = "";
		boolean delete = false;
		for (int i = 0; i < html.length(); i++)
		{
			if (html.charAt(i) == '<' || html.charAt(i) == '&')
			{
				delete = true;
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
