/*
 * SAX handler that turns a watchlist response into a HoldingSet. startElement sets a state byte
 * from the element name and reads the watchlist and stock ID attributes. characters parses text
 * according to that state, and endElement stores quantity, buying price and buying volume in the
 * result under the current stock ID. The result is created at document start and handed to the
 * base class's output at document end.
 */
package com.evvevik.watchlist.xml;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.watchlist.XmlHandlerBase;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class WatchlistParser extends XmlHandlerBase {
	
	private static final byte	RESULT_CODE		= 1;
	
	private static final byte	WATCHLIST_LIST	= 2;
	
	private static final byte	WATCHLIST		= 3;
	
	private static final byte	WATCHLIST_NAME	= 4;
	
	private static final byte	STOCK_LIST		= 5;
	
	private static final byte	WATCHLIST_STOCK	= 6;
	
	private static final byte	WATCHLIST_QTY	= 7;
	
	private static final byte	BUYING_PRICE	= 8;
	
	private static final byte	BUYING_VOLUME	= 9; 
	
	private HoldingSet			result			= null;
    
    /**
     * Holds the last S element's rid, or -1 when rid is not a number; an S with no rid keeps the
     * previous ID. It is not reset at element end, so every C, BP and BV until the next S is
     * stored under it.
     */
    private int stockId = -1;
    
	private int quantity = -1;
    
    private float buyingPrice = -1;
    
    private long buyingVolume = -1;
    
    /**
     * Collects the name text across characters calls; cleared when a D element starts.
     */
    private final StringBuilder nameText = new StringBuilder();
	
	@Override
	public final void startDocument() throws SAXException {
		
		result = new HoldingSet();
	}
	
	@Override
	public final void endDocument() throws SAXException {
		
		super.output = result;
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		if ("RES".equals(localName)) {
			
			super.state = RESULT_CODE;
		}
		else if ("WN".equals(localName)) {
			
			super.state = WATCHLIST_LIST;
		}
		else if ("W".equals(localName)) {
			
			// A wid that is not a number falls back to HoldingSet.DEFAULT_ID; a W without wid
			// leaves the ID untouched.
			for (short index = 0; index < attributes.getLength(); index++) {
				
				if ("wid".equals(attributes.getLocalName(index))) {
					
					try {
						
						result.setWatchlistId(Integer.valueOf(attributes.getValue(index)).intValue());
					}
					catch (NumberFormatException | NullPointerException e) {
						
						result.setWatchlistId(HoldingSet.DEFAULT_ID);
					}
				}
			}
			
			super.state = WATCHLIST;
		}
		else if ("D".equals(localName)) {
			
			nameText.setLength(0);
			super.state = WATCHLIST_NAME;
		}
		else if ("SN".equals(localName)) {
			
			super.state = STOCK_LIST;
		}
		else if ("S".equals(localName)) {
			
			for (short index = 0; index < attributes.getLength(); index++) {
					
				if ("rid".equals(attributes.getLocalName(index))) {
					
					try {
						
						this.stockId = Integer.valueOf(attributes.getValue(index));
					}
					catch (NumberFormatException | NullPointerException e) {
						
						this.stockId = -1;
					}
				}
			}
			
			super.state = WATCHLIST_STOCK;
		}
		else if ("C".equals(localName)) {
			
			super.state = WATCHLIST_QTY;
		}
		else if ("BP".equals(localName)) {
			
			super.state = BUYING_PRICE;
		}
		else if ("BV".equals(localName)) {
			
			super.state = BUYING_VOLUME;
		}
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		
		// SAX may deliver one element's text in several calls. Each case except the watchlist name
		// replaces its value rather than appending to it.
		switch (super.state) {
			
			case RESULT_CODE:
				
				// The trimmed text is parsed as an int, and no exception is caught here, unlike
				// the other number cases.
				super.resultCode = Integer.valueOf(new String(ch, start, length).trim()).intValue();
				break;
				
			case WATCHLIST_NAME:
				
				// setName is called after every chunk with all the text seen so far, so the last
				// call holds the full name.
				String description = nameText.append(ch, start, length).toString().trim();
				
				try {
					
					// Any exception other than UnsupportedEncodingException empties the name; that
					// exception leaves it unchanged.
					description = new String(description.getBytes("UTF-8"), "UTF-8");
				}
				catch(UnsupportedEncodingException uee) {
					
				}
				catch(Exception e) {
					
					System.out.println("WatchlistException DESP");
					e.printStackTrace();
					description = "";
				}
				
				result.setName(description);
				
				break;
			case WATCHLIST_QTY:
				
				try {
					
					this.quantity = Integer.valueOf(new String(ch, start, length).trim());
				}
				catch(NumberFormatException nfe) {
					
					this.quantity = -1;
				}
				break;
				
			case BUYING_PRICE:
				
				// Text that is empty after trimming, or is not a number, gives -1; for example, "
				// 12.50 " gives 12.5f.
				String price = new String(ch, start, length).trim();
				
				if (price != null && !"".equals(price)) {
					
					try {
						
						this.buyingPrice = Float.valueOf(price);
					}
					catch(NumberFormatException nfe) {
					
						this.buyingPrice = -1;
					}
					catch(Exception e) {
						
						System.out.println("WatchlistException BUYING_PRICE");
						e.printStackTrace();
						
						this.buyingPrice = -1;
					}
				}
				else {
					
					this.buyingPrice = -1;
				}
			
				break;
				
			case BUYING_VOLUME:
				
				// Same rule as the price: "1000" gives 1000L, and blank or bad text gives -1.
				String volume = new String(ch, start, length).trim();
				
				if (volume != null && !"".equals(volume)) {
					
					try {
						
						this.buyingVolume = Long.valueOf(volume);
					}
					catch(NumberFormatException nfe) {
					
						this.buyingVolume = -1;
					}
					catch(Exception e) {
						
						System.out.println("WatchlistException BUYING_VOLUME");
						e.printStackTrace();
						
						this.buyingVolume = -1;
					}
				}
				else {
					
					this.buyingVolume = -1;
				}
				
				break;
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		
		// For example, <S rid="700"><C>100</C></S> sets stockId to 700 and quantity to 100, and
		// the closing C calls setQuantity(700, 100).
		switch (super.state) {
			
			case WATCHLIST_QTY:
				
				result.setQuantity(this.stockId, this.quantity);
				
				break;
				
			case BUYING_PRICE:
				
				result.setBuyingPrice(this.stockId, this.buyingPrice);
				
				break;
				
			case BUYING_VOLUME:
				
				result.setBuyingVolume(this.stockId, this.buyingVolume);
				
				break;
		}
		
		// Values and state reset after every closing tag, so text between a closing tag and the
		// next opening tag matches no case, and each value is stored only by its own closing tag.
		this.quantity = -1;
		this.buyingPrice = -1;
	    this.buyingVolume = -1;
	    
		super.state = 0;
	}
}
