/*
 * Builds a list of news sources from a SAX stream. A Source element starts a new source, GroupList
 * starts a fresh group list and sends later field text to the current group, and Group starts a
 * new group. Field text goes to the group or the source depending on inGroupList. Closing tags add
 * the group to the list, attach the list to the source and add the source to the result, and
 * endDocument hands the result over as output.
 */
package com.evvevik.xml.handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.evvevik.news.NewsGroup;
import com.evvevik.news.NewsSource;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class NewsSourceListHandler extends BaseXmlHandler
{
    /**
     * Set when a GroupList opens and cleared only when the next Source opens, not when the
     * GroupList closes.
     */
    private boolean         inGroupList     = false;
            
    private final String    sourceTag       = "Source"          ;
    private final String    idTag           = "ID"              ;
    private final String    despTag         = "Desp"            ;
    private final String    chiDespTag      = "ChiDesp"         ;
    private final String    cnDespTag       = "CnDesp"          ;
    private final String    jpDespTag       = "JpDesp"          ;
    private final String    groupListTag    = "GroupList"       ;
    private final String    groupTag        = "Group"           ;

    private ArrayList<NewsSource>   sources         = null;
    private ArrayList<NewsGroup>    groups          = null;
    
    private NewsSource              currentSource   = null;
    private NewsGroup               currentGroup    = null;

    /**
     * Shared by the four description tags and emptied at the start of each field element, so it
     * holds only the current element's text.
     */
    private final StringBuilder     descBuffer      = new StringBuilder();

    @Override
    public final void startDocument() throws SAXException
    {
        // Each parse starts a new result list.
        sources = new ArrayList<NewsSource>();
    }

    @Override
    public final void endDocument() throws SAXException
    {
        output = sources;
    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if (sourceTag.equals(localName))
        {
            inGroupList = false;
            // A new Source clears inGroupList, so its ID and descriptions before any GroupList go
            // to the source, not to the last group.
            currentSource = new NewsSource();
        }
        else if(groupListTag.equals(localName))
        {
            inGroupList = true;
            // A new list for each GroupList, so no two sources share a group list.
            groups = new ArrayList<NewsGroup>();
        }
        else if(groupTag.equals(localName))
        {
            currentGroup = new NewsGroup();
        }
        else
        {
            // Container tags leave currentTag as it was; endElement clears it, so text between
            // elements is ignored.
            currentTag = localName;
            // Without this reset, a description would begin with the text of the field before it.
            descBuffer.setLength(0);
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        // currentTag is cleared at each closing tag, so whitespace between elements is not
        // matched against a field tag.
        if(idTag.equals(currentTag))
        {
            // ID text is not buffered; Integer.valueOf throws NumberFormatException on empty or
            // non-numeric text, and that exception ends the parse.
            String text = (new String(ch, start, length)).trim();             
            
            // Inside a GroupList the ID belongs to the current group, otherwise to the current
            // source.
            if(inGroupList)
                currentGroup.setGroupId(Integer.valueOf(text));
            else
                currentSource.setSourceId(Integer.valueOf(text));
        }
        else if (despTag.equals(currentTag))
        {
            // Each chunk sets the field again with the whole buffer so far: chunks "Hong" then "
            // Kong" set "Hong" and then "Hong Kong".
            String text = descBuffer.append(ch, start, length).toString().trim();
             
            // Chunks are collected in descBuffer, so a description split by the parser is set
            // whole.
            if(inGroupList)
                try {
                    // The text goes through UTF-8 bytes and back; if that throws, the catch branch
                    // stores the trimmed text unchanged and prints the stack trace.
                    currentGroup.setEngDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentGroup.setEngDesc(text);
                    e.printStackTrace();
                }
            else
                try {
                    currentSource.setEngDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentSource.setEngDesc(text);
                    e.printStackTrace();
                }
        }
        else if(chiDespTag.equals(currentTag))
        {
            // ChiDesp fills the traditional Chinese description.
            String text = descBuffer.append(ch, start, length).toString().trim();
             
            if(inGroupList)
                try {
                    currentGroup.setTradChiDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentGroup.setTradChiDesc(text);
                    e.printStackTrace();
                }
            else
                try {
                    currentSource.setTradChiDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentSource.setTradChiDesc(text);
                    e.printStackTrace();
                }
        }
        else if(cnDespTag.equals(currentTag))
        {
            // CnDesp fills the simplified Chinese description.
            String text = descBuffer.append(ch, start, length).toString().trim();
             
            if(inGroupList)
                try {
                    currentGroup.setSimpChiDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentGroup.setSimpChiDesc(text);
                    e.printStackTrace();
                }
            else
                try {
                    currentSource.setSimpChiDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentSource.setSimpChiDesc(text);
                    e.printStackTrace();
                }
        }
        else if(jpDespTag.equals(currentTag))
        {
            // JpDesp fills the Japanese description.
            String text = descBuffer.append(ch, start, length).toString().trim();
             
            if(inGroupList)
                try {
                    currentGroup.setJpDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentGroup.setJpDesc(text);
                    e.printStackTrace();
                }
            else
                try {
                    currentSource.setJpDesc(new String(text.getBytes("UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    currentSource.setJpDesc(text);
                    e.printStackTrace();
                }
        }
                
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {
        currentTag = null;
        // Closing tags arrive inner first, so each Group is added to the list, then the list is
        // attached at the GroupList close, then the Source is added; a Source with no GroupList
        // keeps null groups.
        if(sourceTag.equals(localName))
            sources.add(currentSource);
        else if(groupListTag.equals(localName))
            currentSource.setGroups(groups);
        else if(groupTag.equals(localName))
            groups.add(currentGroup);
    }
}
