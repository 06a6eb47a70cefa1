/*
 * Reads a consume-rank XML stream with an XmlPullParser and turns it into data. Each consumeRank
 * element outside myrank becomes one instance of this class, and these are collected into the
 * returned list. The caller's own entry, the prompt and the date are appended as text to three
 * StringBuffers that the caller owns. The instance fields hold one record each, and parseRanks
 * keeps no state between calls.
 */
package com.garnovex.book;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ConsumeRankParser {
    private static final Logger LOG = LoggerFactory.getLogger();
    /**
     * Entry fields start as empty text, so a list entry that lacks one of these tags keeps ""
     * rather than null.
     */
    public String nickname = "";
    public String rank = "";
    public String totalConsume = "";
    public String remark;

    /**
     * Parses the rank XML. Entries under "ranklist" are returned as a list; the user's own
     * entry under "myrank" is written to nicknameBuffer as "nickname:rank:totalconsume:prize",
     * the prompt to promptItem as "content:where" and the date to dateStr.
     */
    public static List parseRanks(InputStream inStream, StringBuffer nicknameBuffer, StringBuffer promptItem, StringBuffer dateStr) {
        // This list is always returned. A null stream gives an empty list, and a parse failure
        // gives the entries completed before it; the result is never null.
        ArrayList rankList = new ArrayList();
        // These are the defaults for the myrank record, so a missing tag leaves "0" in its slot of
        // the written text.
        String nickname = "0";
        String totalConsume = "0";
        ConsumeRankParser item;
        // A null stream is only logged, and the three buffers are left untouched.
        if(inStream == null) {
            LOG.error("invalid param, InputStream: " + inStream);
        } else {
            try {
                String tagName = "";
                item = null;
                // isStart is true while inside myrank and becomes false once ranklist opens. It
                // decides whether the shared tag names below fill the myrank locals or the current
                // list entry.
                boolean isStart = false;
                String remark = "0";
                String prize = "0";
                String rank = "0";
                String prompt = "";
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                // The input bytes are decoded as UTF-8.
                parser.setInput(inStream, "UTF-8");

                int eventType;
                // Event codes follow XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG
                // and 3 END_TAG. The loop stops at the end of the document.
                for(eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                    switch(eventType) {
                        case 0:
                            break;
                        case 1:
                        default:
                            break;
                        case 2:
                            // Tag names are matched case-insensitively.
                            tagName = parser.getName();
                            if("myrank".equalsIgnoreCase(tagName)) {
                                isStart = true;

                            } else if("ranklist".equalsIgnoreCase(tagName)) {
                                isStart = false;

                            } else if("consumeRank".equalsIgnoreCase(tagName)) {
                                // A new entry starts only outside myrank, so the consumeRank
                                // inside myrank never creates a list item.
                                if(!isStart) {
                                    item = new ConsumeRankParser();
                                }

                            } else if("nickname".equalsIgnoreCase(tagName)) {
                                if(isStart) {
                                    // nextText() reads the element's text and moves to its end
                                    // tag, so the END_TAG of these leaf elements never reaches
                                    // case 3. Only the myrank nickname is trimmed; list nicknames
                                    // are kept as read.
                                    nickname = parser.nextText().trim();

                                } else {
                                    item.nickname = parser.nextText();
                                }
                            } else if("rank".equalsIgnoreCase(tagName)) {
                                if(isStart) {
                                    rank = parser.nextText();

                                } else {
                                    item.rank = parser.nextText();
                                }
                            } else if("totalconsume".equalsIgnoreCase(tagName)) {
                                if(isStart) {
                                    totalConsume = parser.nextText();

                                } else {
                                    item.totalConsume = parser.nextText();
                                }
                            } else if("prize".equalsIgnoreCase(tagName)) {
                                if(isStart) {
                                    prize = parser.nextText();

                                } else {
                                    // Prizes of list entries are read only to move past the
                                    // element and are then discarded.
                                    parser.nextText();
                                }
                            } else if("content".equalsIgnoreCase(tagName)) {
                                // content and where are read whatever isStart is, so a later
                                // occurrence overwrites an earlier one until the prompt end tag
                                // writes them out.
                                prompt = parser.nextText().trim();
                            } else if("where".equalsIgnoreCase(tagName)) {
                                remark = parser.nextText();
                            } else if("date".equalsIgnoreCase(tagName)) {
                                // Date text is appended each time a date element appears, so two
                                // date elements end up joined in dateStr.
                                dateStr.append(parser.nextText());

                            }

                            break;
                        case 3:
                            tagName = parser.getName();
                            if("consumeRank".equalsIgnoreCase(tagName)) {
                                // Closing the myrank consumeRank writes the record. For example,
                                // nickname reader, rank 3, totalconsume 120 and an empty prize
                                // give "reader:3:120:0".
                                if(isStart) {
                                   nicknameBuffer.append(nickname);
                                   nicknameBuffer.append(":");
                                   nicknameBuffer.append(rank);
                                   nicknameBuffer.append(":");
                                   nicknameBuffer.append(totalConsume);
                                   nicknameBuffer.append(":");

                                    // An empty prize tag falls back to "0", the same as a missing
                                    // one; the other three values are written without this check.
                                    if (prize != null && prize.length() > 0)
                                    {
                                    	nicknameBuffer.append(prize);
                                    }
                                    else
                                    {
                                    	nicknameBuffer.append("0");
                                    }
                                } else if(item != null) {
                                    // The entry is handed to the list and the slot is cleared, so
                                    // a repeated end tag cannot add the same entry twice.
                                    rankList.add(item);
                                    item = null;

                                }
                            } else if("prompt".equalsIgnoreCase(tagName)) {
                                // This is written at each prompt end tag as "content:where". With
                                // neither tag present it is ":0".
                                promptItem.append(prompt);
                                promptItem.append(":");
                                promptItem.append(remark);
                            }
                    }
                }
            } catch (Exception ex) {
                LOG.error("Exception, ex: " + ex.toString());
                ex.printStackTrace();
            }
        }

        return rankList;
    }
}
