/*
 * Parses XML strings with an XmlPull parser into DTOs: page thumbnail image URLs from the
 * Background elements inside a Pages element, and news items from the item elements of an
 * RSS-style channel. Each method makes a new factory and parser, stores them and the current tag
 * name in instance fields, and walks events until END_DOCUMENT or a chosen closing tag. Exceptions
 * are printed and swallowed, so callers get whatever DTO had been built when parsing stopped. The
 * fields are overwritten on every call, so two calls running at once on one instance share them.
 */
package com.ee.jaldatix.core.parser;

import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.dto.news.NewsDTO;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonXmlParser 
{
	private XmlPullParserFactory factory;
	private XmlPullParser parser;
	private String tagName;
	
	/* DTO */
	MagazineThumbnailPagesDto magazinePagesDto;
	NewsDTO newsDto;
	
	
	public MagazineThumbnailPagesDto parseMagazineThumbnailPages(String data){
        magazinePagesDto = null;
        
        try {
        	
			
			factory = XmlPullParserFactory.newInstance(); 
			parser = factory.newPullParser();
			parser.setInput(new StringReader(data));
			
	      int eventType = parser.getEventType();
	      boolean done = false;
	      while (eventType != XmlPullParser.END_DOCUMENT && !done) 
	      { 
	    	  // getName is null for START_DOCUMENT and text events, but tagName is only compared
	    	  // in the START_TAG and END_TAG cases, where it is set.
	    	  tagName = parser.getName();
	          switch (eventType) { 
	          case XmlPullParser.START_DOCUMENT: 
	              break; 
	          case XmlPullParser.START_TAG: 
	              // Background tags met before any Pages start tag are ignored, because the DTO is
	              // still null then.
	              if (tagName.equals("Pages")) { 
	            	  magazinePagesDto = new MagazineThumbnailPagesDto();
	              } else {
	            	  if (magazinePagesDto != null) {
	            		  if (tagName.equals("Background")) {
	            			 // nextText reads the element's text and leaves the parser on
	            			 // Background's end tag, so the next() call below moves past it.
	            			 String imageUrl = parser.nextText().toString();
	                		  magazinePagesDto.thumbnailList.add(imageUrl);
		                  }
	            	  	}
	              	} 	
	              break; 
	          case XmlPullParser.END_TAG: 
	              if (tagName.equals("Pages")){ 
	            	  // Parsing stops at the first closing Pages tag, so later content in the
	            	  // string is never read.
	            	  done = true; 
	              } 
	              break; 
	          }
	          
	          eventType = parser.next();
		  }
	        
	      	
	        
		} catch (Exception e) {			
			e.printStackTrace();
		}    
        
        // Null when no Pages start tag was reached, including when the parser failed before one.
        return 	magazinePagesDto;    	
    }

	public NewsDTO parseNews(String data){
        NewsItemDTO itemDto = null;
        
        try {
    			
			factory = XmlPullParserFactory.newInstance(); 
			parser = factory.newPullParser();
			parser.setInput(new StringReader(data));
			
	      int eventType = parser.getEventType();
	      boolean done = false;
	      while (eventType != XmlPullParser.END_DOCUMENT && !done) 
	      { 
	    	  tagName = parser.getName();
	          switch (eventType) {
	          	case XmlPullParser.START_DOCUMENT: 
	              // The result DTO is created when the start-of-document event is handled, so the
	              // item list begins empty on each call.
	              newsDto = new NewsDTO();
	              break; 
	          	case XmlPullParser.START_TAG: 
	              // Item and field tags are matched case-insensitively. Fields such as a
	              // channel-level title before the first item are skipped, because itemDto is
	              // still null.
	              if (tagName.equalsIgnoreCase("item")){ 
	            	  itemDto = new NewsItemDTO(); 
	              } else {
	            	  if (itemDto != null){
	                        if (tagName.equalsIgnoreCase("title")){
	                            itemDto.title = parser.nextText();
	                        } else if (tagName.equalsIgnoreCase("link")){
	                            itemDto.link = parser.nextText();
	                        } else if (tagName.equalsIgnoreCase("description")){
	                            itemDto.description = parser.nextText();
	                        } else if (tagName.equalsIgnoreCase("pubDate")){
	                            itemDto.pubDate = parser.nextText();
	                        } else if (tagName.equalsIgnoreCase("category")){
	                            itemDto.category = parser.nextText();
	                        } else if (tagName.equalsIgnoreCase("image")){
	                            itemDto.image = parser.nextText();
	                        }
	                    }
	              	} 	
	              break; 
	          case XmlPullParser.END_TAG:
	        	  
	              // Unlike the other tags, channel is matched case-sensitively. Its end tag stops
	              // the loop.
	              if (tagName.equals("channel")){ 
	            	  done = true; 
	              } 
	              
	              // An item joins the list only at its closing tag, after its child fields have
	              // been filled in.
	              if (tagName.equalsIgnoreCase("item") && itemDto != null){ 
	            	  newsDto.newsItemList.add(itemDto);
	              } 
	              
	              break; 
	          }
	          
	          eventType = parser.next(); 
           } 
       
	          
        }catch (Exception e) {
			e.printStackTrace();
		}    
        
        return newsDto;    	
    }

	
}
