/*
 * Downloads an XML message feed on a background thread, parses it with SAX into LDFeed_Item
 * objects, and keeps the current set both in the static feedItems array and in SharedPreferences
 * so it survives restarts. The private constructor runs once, for the static singleton, and
 * restores the saved items, interval and last fetch time. update() starts a fetch only when none
 * is running and the interval since the last fetch has passed. The parser is its own SAX content
 * handler: startElement and endElement build items into newFeedItems, which replace feedItems
 * under the singleton's lock once a parse completes. getMessage returns the first stored item
 * whose isRelevant checks pass.
 */
package quavoto.vempire;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LDFeedParser extends DefaultHandler {
	
	// String Handling
	private final SimpleDateFormat FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
	/**
	 * Replaced at every start tag and filled by characters, so at an end tag it holds only the
	 * text read since the most recent start tag.
	 */
	private StringBuilder stringBuilder;

	// Constants
	private static final String FEED_DATA			= "feedData";
	/**
	 * Keys inside the FEED_DATA preferences file.
	 */
	private static final String FEED_COUNT			= "feedCount";
	private static final String LAST_UPDATE			= "lastUpdate";
	private static final String UPDATE_INTERVAL		= "updateInterval";
	private static final String APP_COUNT			= "appCount";
	private static final String MIN_VERSION			= "minVersion";
	private static final String MAX_VERSION			= "maxVersion";
	private static final String BUTTON_TEXT			= "buttonText";
	private static final String BUTTON_URL			= "buttonUrl";
	
	/**
	 * Element and attribute names in the feed XML; several also serve as per-item preference key
	 * prefixes in save and load, which append the item index, e.g. TITLE with index 2 gives
	 * "title2".
	 */
	private static final String LDFEED				= "ldfeed";
	private static final String ITEM				= "item";
	private static final String GUID				= "guid";
	private static final String TITLE				= "title";
	private static final String TEXT				= "text";
	private static final String BUTTON				= "button";
	private static final String PLATFORM			= "platform";
	private static final String URL					= "url";
	private static final String VALID_FROM			= "validFrom";
	private static final String VALID_TO			= "validTo";
	private static final String COLOUR				= "colour";
	private static final String TITLE_COLOUR		= "titleColour";
	private static final String TEXT_COLOUR			= "textColour";
	private static final String VALID_APPS			= "validApps";
	private static final String VALID_APP			= "validApp";
	private static final String APP					= "app";
	private static final String ANDROID				= "android";

	// Data
	private static LDFeedParser singleton = new LDFeedParser();
	/**
	 * Read and written only under the singleton's monitor; true from the start of a fetch until
	 * its thread has saved, so startUpdate ignores calls in between.
	 */
	private static boolean updating = false;
	/**
	 * Seconds between fetches: defaults to 86400, is capped at 604800 only when loaded from
	 * preferences, and is overwritten by the ldfeed element's updateInterval attribute during a
	 * parse.
	 */
	private static int updateInterval;
	/**
	 * Time the most recent fetch started; null means none is recorded, so the next update()
	 * fetches.
	 */
	private static Calendar lastUpdate;
	/**
	 * Array that getMessage scans; it is replaced as a whole under the singleton lock, never
	 * edited in place.
	 */
	public static LDFeed_Item[] feedItems;
	/**
	 * Scratch array grown by endElement during a parse; set back to null once it has been moved
	 * into feedItems.
	 */
	public static LDFeed_Item[] newFeedItems;
	/**
	 * Non-null only between an item start tag and its end tag, which is what limits title, text
	 * and button handling to tags inside an item.
	 */
	private LDFeed_Item currentItem;

	private LDFeedParser() {
		SharedPreferences prefs = GameState.getContext().getSharedPreferences(FEED_DATA, 0);
		// One day is used when nothing has been saved yet.
		updateInterval = prefs.getInt(UPDATE_INTERVAL, 86400);
		if (updateInterval > 86400 * 7) updateInterval = 86400 * 7;

		String temp = prefs.getString(LAST_UPDATE, null);
		// Appends '0' until the string ends in "00": a value ending "+01" becomes "+010" and then
		// "+0100", a numeric zone offset the Z pattern accepts.
		if (temp != null) {
			while (!temp.endsWith("00")) temp += "0";
			try {
				lastUpdate = new GregorianCalendar();
				lastUpdate.setTime(FORMATTER.parse(temp.trim()));
			} catch (Exception e) { lastUpdate = null; }
		}
		
		// A saved count of zero gives an empty array, not null, so getMessage finds nothing until
		// a fetch succeeds.
		newFeedItems = new LDFeed_Item[prefs.getInt(FEED_COUNT, 0)];
		for (int i=0; i<newFeedItems.length; i++) {
			newFeedItems[i] = new LDFeed_Item();
			newFeedItems[i].load(prefs, i);
		}

		// Published under the same lock that getMessage reads with.
		synchronized (this) {
			feedItems = newFeedItems;
		}
		newFeedItems = null;
	}
	
	public static boolean isUpdating() {
		synchronized (singleton) {
			return updating;
		}
	}
	
	private static void setUpdating(boolean updating) {
		synchronized (singleton) {
			LDFeedParser.updating = updating;
		}
	}
	
	public static int getUpdateInterval() {
		return updateInterval;
	}
	
	/**
	 * Clears every stored key and lastUpdate so the next update() fetches; the in-memory feedItems
	 * and updateInterval stay as they are.
	 */
	public static void resetFeedData() {
		SharedPreferences prefs = GameState.getContext().getSharedPreferences(FEED_DATA, 0);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		
		lastUpdate = null;
	}
	
	public static void update() {
		singleton.startUpdate();
	}
	
	private void startUpdate() {
		if (isUpdating()) return;
		
		// Check if the data needs to be updated
		if (lastUpdate != null) {
			// Example: with lastUpdate at 10:00 and an interval of 86400, expiry is 10:00 the next
			// day, and calls before then return here without fetching.
			Calendar expire = (Calendar) lastUpdate.clone();
			expire.add(Calendar.SECOND, updateInterval);
			if (expire.after(Calendar.getInstance())) return;
		}
		
		// Set before the thread starts so a second call returns at isUpdating; lastUpdate is taken
		// now, so a failed fetch also waits a full interval before the next one.
		setUpdating(true);
		
		lastUpdate = Calendar.getInstance();

		Thread thread = new Thread("LDFeed parse thread") {
            public void run() {
                // Get the feed data
		        try {
		        	// Cleared so endElement does not append to items left from an earlier parse.
		        	newFeedItems = null;
		        	
	        		// Parse
	        		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
	        		// The handlers compare localName, which the parser only fills in when it is
	        		// namespace-aware.
	        		saxFactory.setNamespaceAware(true);
	        		SAXParser sax = saxFactory.newSAXParser();
	        		XMLReader reader = sax.getXMLReader();
	        		// Do not resolve external entities from the downloaded feed
	        		try {
	        			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        		} catch (Exception e) { }
	        		URL url = new URL(GameState.getActivity().getFeedUrl());
	        		// The singleton is the handler, so its startElement, characters and endElement
	        		// fill newFeedItems.
	        		reader.setContentHandler(singleton);
	        		InputStream stream = url.openStream();
	        		try {
	        			reader.parse(new InputSource(stream));
	        		} finally {
	        			stream.close();
	        		}

	    			// Reached only after a full parse; any exception skips it and keeps the
	    			// previous items, while a feed with no item elements leaves newFeedItems null
	    			// and so sets feedItems to null.
	    			synchronized (singleton) {
	    				feedItems = newFeedItems;
	    			}
	        		newFeedItems = null;
		        } catch (Exception e) {
		        	// Reports the failure through FlurryAgent and carries on to the save step.
		        	FlurryAgent.onError("LDFeed Parse", e.getMessage(), "1");
		        }
		        
		        // Save the data
		        try {
		        	// Saving runs whether or not the parse succeeded, rewriting the whole file
		        	// from clear() with the current feedItems.
		        	SharedPreferences prefs = GameState.getContext().getSharedPreferences(FEED_DATA, 0);
		    		SharedPreferences.Editor editor = prefs.edit();
		    		editor.clear();
		    		editor.putInt(UPDATE_INTERVAL, updateInterval);
		    		// A feed with no items saves a count of zero.
		    		int count = (feedItems == null) ? 0 : feedItems.length;
		    		editor.putInt(FEED_COUNT, count);
		    		// getMessage parses dates with the same formatter under this lock.
		    		if (lastUpdate != null) synchronized (singleton) { editor.putString(LAST_UPDATE, FORMATTER.format(lastUpdate.getTime())); }
		    		
		    		// Each item writes keys suffixed with its index, matching the index the
		    		// constructor passes to load.
		    		for (int i=0; i<count; i++) {
		    			feedItems[i].save(editor, i);
		    		}
		    		editor.commit();
		        	
				} catch (Exception e) { }	
		        
		        // Cleared only after the save, so the next update() cannot overlap this write.
		        setUpdating(false);
            }
        };
        thread.start();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		stringBuilder = new StringBuilder();

		if (localName.equals(LDFEED)) {
			// Get the Update interval
			try {
				// A missing or non-numeric attribute leaves the interval unchanged.
				if (attributes.getValue(UPDATE_INTERVAL) != null) updateInterval = Integer.parseInt(attributes.getValue(UPDATE_INTERVAL));
			} catch (Exception e) { }
			
		} else if (localName.equals(ITEM)) {
			// Start a new Item
			currentItem = new LDFeed_Item();
			currentItem.guid = attributes.getValue(GUID);
			// Zero means no bound in isRelevant; a missing or non-numeric attribute keeps it.
			currentItem.minVersion = 0;
			currentItem.maxVersion = 0;
			try {
				if (attributes.getValue(MIN_VERSION) != null) currentItem.minVersion = Integer.parseInt(attributes.getValue(MIN_VERSION));
			} catch (Exception e) { }
			try {
				if (attributes.getValue(MAX_VERSION) != null) currentItem.maxVersion = Integer.parseInt(attributes.getValue(MAX_VERSION));
			} catch (Exception e) { }
			
		} else if (localName.equals(TITLE) && currentItem != null) {
			// Item title definition
			try {
				if (attributes.getValue(COLOUR) != null) currentItem.titleColour = attributes.getValue(COLOUR);
			} catch (Exception e) { }
			
		} else if (localName.equals(TEXT) && currentItem != null) {
			// Item Text definition
			try {
				if (attributes.getValue(COLOUR) != null) currentItem.textColour = attributes.getValue(COLOUR);
			} catch (Exception e) { }

		} else if (localName.equals(BUTTON) && ANDROID.equals(attributes.getValue(PLATFORM)) && currentItem != null) {
			// Item Button definition
			currentItem.buttonText = attributes.getValue(TEXT);
			currentItem.buttonUrl = attributes.getValue(URL);

		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so the pieces are appended.
		stringBuilder.append(ch, start, length);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		if (currentItem != null) {
			if (localName.equals(ITEM)) {
				// Add the parsed item to the array
				if (newFeedItems != null) {
					LDFeed_Item[] temp = new LDFeed_Item[newFeedItems.length + 1];
					for (int i=0; i<newFeedItems.length; i++) temp[i] = newFeedItems[i];
					newFeedItems = temp;
				} else newFeedItems = new LDFeed_Item[1];
				newFeedItems[newFeedItems.length-1] = currentItem;
				currentItem = null;
				
			} else if (localName.equals(TITLE)) {
				// Add the text to the current item
				currentItem.title = stringBuilder.toString();
				
			} else if (localName.equals(TEXT)) {
				// Add the text to the current item
				currentItem.text = stringBuilder.toString();
				
			} else if (localName.equals(VALID_FROM)) {
				// Add the valid date to the current item
				currentItem.validFromDate = stringBuilder.toString();
				
			} else if (localName.equals(VALID_TO)) {
				// Add the valid date to the current item
				currentItem.validToDate = stringBuilder.toString();
				
			} else if (localName.equals(VALID_APP)) {
				// Add the app name to the current item
				if (currentItem.validApps != null) {
					// Same grow-by-one copy, so each validApp element adds one package name in
					// document order.
					String[] temp = new String[currentItem.validApps.length + 1];
					for (int i=0; i<currentItem.validApps.length; i++) temp[i] = currentItem.validApps[i];
					currentItem.validApps = temp;
				} else currentItem.validApps = new String[1];
				currentItem.validApps[currentItem.validApps.length-1] = stringBuilder.toString();
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------------------
	
	public static boolean isMessageAvailable() {
		// Runs the full relevance scan, so a true result can be followed by a getMessage call that
		// returns the same item.
		return (getMessage() != null);
	}
	
	public static LDFeed_Item getMessage() {
		// Holding the lock keeps the array from being swapped by the parse thread mid-scan; items
		// are checked in feed order and the first relevant one wins.
		synchronized (singleton) {
			if (feedItems == null) return null;
			for (int i=0; i<feedItems.length; i++) {
				if (feedItems[i].isRelevant()) return feedItems[i];
			}
		}
		return null;
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------------------
	
	public class LDFeed_Item {
		/**
		 * Built by the parser or restored by load; save and load must write and read the same key
		 * names for the round trip to work.
		 */
		public String guid = null;
		public int minVersion = 0;
		public int maxVersion = 0;
		
		public String title = null;
		public String text = null;
		public String buttonText = null;
		public String buttonUrl = null;
		
		public String validFromDate = null;
		public String validToDate = null;
		
		public String titleColour = null;
		public String textColour = null;
		public String[] validApps = null;
		
		public int lineCount = 0;
		
		/**
		 * Created on first request and reused; its colour filter is set again on every call.
		 */
		private Paint paint_title;
		private Paint paint_text;
		
		/**
		 * Null fields are not written, so load falls back to its defaults; app names use keys like
		 * "validApps1app0" for item 1, app 0.
		 */
		public void save(SharedPreferences.Editor editor, int index) {
			if (guid != null) editor.putString(GUID + index, guid);
			editor.putInt(MIN_VERSION + index, minVersion);
			editor.putInt(MAX_VERSION + index, maxVersion);
			
			if (title != null) editor.putString(TITLE + index, title);
			if (text != null) editor.putString(TEXT + index, text);
			if (buttonText != null) editor.putString(BUTTON_TEXT + index, buttonText);
			if (buttonUrl != null) editor.putString(BUTTON_URL + index, buttonUrl);
			
			if (validFromDate != null) editor.putString(VALID_FROM + index, validFromDate);
			if (validToDate != null) editor.putString(VALID_TO + index, validToDate);
			if (titleColour != null) editor.putString(TITLE_COLOUR + index, titleColour);
			if (textColour != null) editor.putString(TEXT_COLOUR + index, textColour);
			
			if (validApps != null) {
				editor.putInt(APP_COUNT + index, validApps.length);
				for (int i=0; i<validApps.length; i++) {
					editor.putString(VALID_APPS + index + APP + i, validApps[i]);
				}
			}
		}
		
		public void load(SharedPreferences prefs, int index) {
			// Each default is the field's current value, so on a new item a missing key leaves it
			// null or 0.
			guid = prefs.getString(GUID + index, this.guid);
			minVersion = prefs.getInt(MIN_VERSION + index, this.minVersion);
			maxVersion = prefs.getInt(MAX_VERSION + index, this.maxVersion);
			
			title = prefs.getString(TITLE + index, this.title);
			text = prefs.getString(TEXT + index, this.text);
			buttonText = prefs.getString(BUTTON_TEXT + index, this.buttonText);
			buttonUrl = prefs.getString(BUTTON_URL + index, this.buttonUrl);
			
			validFromDate = prefs.getString(VALID_FROM + index, this.validFromDate);
			validToDate = prefs.getString(VALID_TO + index, this.validToDate);
			titleColour = prefs.getString(TITLE_COLOUR + index, this.titleColour);
			textColour = prefs.getString(TEXT_COLOUR + index, this.textColour);
			
			int affectedAppsCount = prefs.getInt(APP_COUNT + index, 0);
			if (affectedAppsCount > 0) {
				validApps = new String[affectedAppsCount];
				for (int i=0; i<validApps.length; i++) {
					// An entry missing under the saved count is read as "none", which no package
					// name equals.
					validApps[i] = prefs.getString(VALID_APPS + index + APP + i, "none");
				}
			}
		}
		
		public boolean isRelevant() {
			// Check the app name
			if (validApps != null && validApps.length > 0) {
				boolean match = false;
				for (int i=0; i<validApps.length; i++) {
					if (GameState.getContext().getPackageName().equals(validApps[i])) {
						match = true;
						break;
					}
				}
				if (!match) return false;
			}
			
			// Check that it's within the valid date range
			Date date = new Date();
			// An unparseable date gives null from the getter and so imposes no bound.
			if (getValidFrom() != null && date.before(getValidFrom())) return false; 
			if (getValidTo() != null && date.after(getValidTo())) return false; 
			
			// Find out the current version of this app
			int currentVersion = GameState.getPackageVersionCode();
			// A version code of 0 hides every message.
			if (currentVersion == 0) return false;
			
			// Compare the app version with the message required version
			if (minVersion != 0 && minVersion > currentVersion) return false;
			if (maxVersion != 0 && maxVersion < currentVersion) return false;
			
			// Check that a message exists
			if (title == null) return false;
			if (text == null) return false;
			
			return true;
		}
		
		private ColorMatrixColorFilter hexStringToColourFilter(String colour) {
			// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
			// on others, which the paint getters turn into null.
			int n = Color.parseColor(colour);
			float r = Color.red(n)/255.0f;
			float g = Color.green(n)/255.0f;
			float b = Color.blue(n)/255.0f;
			
			// Scales each channel by the colour's component and leaves alpha as is: "#FF8000"
			// gives r=1, g≈0.502, b=0, turning white text orange.
			return new ColorMatrixColorFilter(new float[]
			{
				r,0,0,0,0,
				0,g,0,0,0,
				0,0,b,0,0,
				0,0,0,1,0
			});
		}
		
		public Paint getTitlePaint() {
			// Returns null when no colour is set or it cannot be parsed.
			if (titleColour == null) return null;
			if (paint_title == null) paint_title = new Paint();
			try {
				paint_title.setColorFilter(hexStringToColourFilter(titleColour));
			} catch (Exception e) {
				return null;
			}
			return paint_title;
		}
		
		public Paint getTextPaint() {
			if (textColour == null) return null;
			if (paint_text == null) paint_text = new Paint();
			try {
				paint_text.setColorFilter(hexStringToColourFilter(textColour));
			} catch (Exception e) {
				return null;
			}
			return paint_text;
		}
		
		public Date getValidFrom() {
			if (validFromDate == null) return null;
			String newDate = validFromDate;
			while (!newDate.endsWith("00")) newDate += "0";
			
			Date date = null;
			try {
				date = FORMATTER.parse(newDate.trim());
			} catch (ParseException e) { }
			return date;
		}
		
		public Date getValidTo() {
			if (validToDate == null) return null;
			String newDate = validToDate;
			while (!newDate.endsWith("00")) newDate += "0";
			
			Date date = null;
			try {
				date = FORMATTER.parse(newDate.trim());
			} catch (ParseException e) { }
			return date;
		}
	}

	
}
