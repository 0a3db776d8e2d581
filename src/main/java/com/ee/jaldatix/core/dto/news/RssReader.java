/*
 * Downloads an RSS feed and turns each item element into a NewsItemDTO. The constructor parses the
 * URL, and getData opens it, streams it as UTF-8 through a namespace-aware SAX parser and returns
 * the list collected by the inner RSSHandler, or null after a parse or I/O failure. RSSHandler
 * works as a small state machine: startElement picks which StringBuilder the following text goes
 * to, characters appends to it, and endElement resets the state and, when an item closes, copies
 * the builders into the item.
 */
package com.ee.jaldatix.core.dto.news;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RssReader {

	private URL _url = null;
	String streamTitle = "";

	/**
	 * A malformed URL is only logged, and _url stays null.
	 */
	public RssReader(String pUrl) {
		try {
			_url = new URL(pUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// gets the feed's news items
	public ArrayList<NewsItemDTO> getData() {
		try {
			// Get a SAXParser from the SAXPArserFactory
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handler matches tags by local name (content:encoded as "encoded"), which needs namespace processing
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			// Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			// Keep external entities from being resolved, where the parser supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			// Create a new ContentHandler and apply it to the XML-Reader
			RSSHandler handler = new RSSHandler();
			xr.setContentHandler(handler);

			// Create the proper input source based on the url of the RSS feed
			InputSource inputSource = new InputSource(_url.openStream());
			inputSource.setEncoding("UTF-8");
			// parse the input source
			xr.parse(inputSource);

			// An empty list is returned for a feed without item elements.
			return handler.getItems();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		} catch (SAXException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		}
		// Reached only after one of the caught exceptions, so null signals failure while an empty
		// list signals a feed without items.
		return null;
	}

	private class RSSHandler extends DefaultHandler {

		/**
		 * Each state names the field that incoming text belongs to; under stateUnknown, characters
		 * discards the text.
		 */
		final int stateUnknown = 0;
		final int stateTitle = 1;
		final int stateDate = 2;
		final int stateDecription = 3;
		final int stateLink = 4;
		final int stateCategory = 5;
		final int stateImage = 6;

		StringBuilder titleString = null;
		StringBuilder dateString = null;
		StringBuilder descriptionString = null;
		StringBuilder linkString = null;
		StringBuilder categoryString = null;
		StringBuilder imageString = null;

		int state = stateUnknown;

		/**
		 * True only between an item's start and end tags, so title, link and similar tags outside
		 * items, such as the channel's own title, are ignored.
		 */
		Boolean startStuff = false;

		NewsItemDTO item = null;
		ArrayList<NewsItemDTO> RssItems = new ArrayList<NewsItemDTO>();

		private RSSHandler() {
		}

		public ArrayList<NewsItemDTO> getItems() {
			return RssItems;
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			// Opening an item creates fresh builders and a fresh NewsItemDTO, so nothing carries
			// over from the previous item.
			if (localName.equalsIgnoreCase("item")) {
				startStuff = true;
				titleString = new StringBuilder();
				dateString = new StringBuilder();
				descriptionString = new StringBuilder();
				linkString = new StringBuilder();
				categoryString = new StringBuilder();
				imageString = new StringBuilder();
				item = new NewsItemDTO();
			} else if (startStuff && localName.equalsIgnoreCase("title")) {
				state = stateTitle;
			} else if (startStuff && localName.equalsIgnoreCase("link")) {
				state = stateLink;
			} else if (startStuff && localName.equalsIgnoreCase("pubdate")) {
				state = stateDate;
			} else if (startStuff && (localName.equalsIgnoreCase("encoded") || localName.equalsIgnoreCase("description"))) {
				state = stateDecription;
			} else if (startStuff && localName.equalsIgnoreCase("category")) {
				state = stateCategory;
			} else if (startStuff && localName.equalsIgnoreCase("image")) {
				state = stateImage;
			} else {
				state = stateUnknown;
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
				
			if (startStuff && localName.equalsIgnoreCase("item")) {
				startStuff = false;
				item.title = titleString.toString();
				item.pubDate = dateString.toString();
				item.link = linkString.toString();
				item.description = descriptionString.toString();
				item.category = categoryString.toString();
				item.image = imageString.toString();
				RssItems.add(item);
			}
			// Every closing tag resets the state, so whitespace between elements is not appended
			// to the last field.
			state = stateUnknown;
		}

		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			// SAX may split one text node across several calls, and appending keeps the pieces
			// together; for example "Tom " and "& Jerry" join into one title.
			String theString = new String(ch, start, length);
			switch (state) {
				case stateTitle:
					titleString.append(theString);
					break;
				case stateDate:
					dateString.append(theString);
					break;
				case stateDecription:
					descriptionString.append(theString);
					break;
				case stateLink:
					linkString.append(theString);
					break;
				case stateCategory:
					categoryString.append(theString);
					break;
				case stateImage:
					imageString.append(theString);
					break;
			}
		}
	}
}
