/*
 * Parses a pen data file of page, stroke and point tags with regular expressions and replays its
 * points as pen events. process reads the whole file into memory and takes the first pen ID. It
 * then pairs each page start tag with the next page end tag, and each stroke start tag with the
 * next stroke end tag inside that page. Each point becomes a DOWN, SAMPLE or UP event handed to an
 * EventSorter, which holds every event and forwards them in sorted order only when submit runs at
 * the end.
 */
package inria.paperoles.data;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import papertoolkit.events.EventHandler;
import papertoolkit.events.ExtendedPenEvent;
import papertoolkit.events.PenEventType;
import papertoolkit.pattern.coordinates.PageAddress;
import papertoolkit.pen.PenSample;
import papertoolkit.util.DebugUtils;
import papertoolkit.util.files.FileUtils;

/**
 * DataDispatcher processes the data file.
 * 
 */
public class DataDispatcher {

  public static final int        DEFAULT_PLAINTEXT_PORT          = 9999;

  public static final String     EXIT_COMMAND                    = "[[exit]]";
  private static final Pattern   PATTERN_PEN_ID                  = Pattern.compile("<penID id=\"(.*?)\".*?>");
  private static final Pattern   PATTERN_BEGIN_PAGE              = Pattern.compile("<page address=\"(.*?)\".*?>");
  private static final Pattern   PATTERN_BEGIN_STROKE            = Pattern.compile("<stroke begin=\"(.*?)\".*?>");
  private static final Pattern   PATTERN_END_PAGE                = Pattern.compile("</page>");
  private static final Pattern   PATTERN_END_STROKE              = Pattern.compile("</stroke>");
  /**
   * Matches a point only when its x, y, f and t attributes appear in that order; each lazy group
   * stops at the first closing quote.
   */
  private static final Pattern   PATTERN_SAMPLE                  = Pattern.compile("<p x=\"(.*?)\" y=\"(.*?)\" f=\"(.*?)\" t=\"(.*?)\".*?/>");

  
  
  /**
   * Processes the provided pen data file and sends its events, sorted, to the event handler.
   * 
   * @param xmlDataFile
   *            the XML pen data file to read
   * @param eventHandler
   *            The event handler to call.
   */
  public void process(File xmlDataFile, EventHandler eventHandler) {
    String penID;
    DebugUtils.println("BatchEventHandler got the file: " + xmlDataFile);
    StringBuilder requestBuffer = FileUtils.readFileIntoStringBuffer(xmlDataFile);

    Matcher matcherPenID = PATTERN_PEN_ID.matcher(requestBuffer);

    // The first pen ID tag anywhere in the file applies to every event emitted below.
    if (matcherPenID.find()) {
      penID = matcherPenID.group(1);
    } else {
      penID = "0"; // if pen id is not available.
    }

    Matcher matcherPageBegin = PATTERN_BEGIN_PAGE.matcher(requestBuffer);
    Matcher matcherPageEnd = PATTERN_END_PAGE.matcher(requestBuffer);

    long lastPenUpTimestamp = 0;

    String penName = "Batched Pen";

    // Events go to the sorter rather than straight to the handler, so the handler receives nothing
    // until submit runs after the whole file is parsed.
    EventSorter eventSorter = new EventSorter(eventHandler);
    
    // The two matchers advance independently, so the nth page start is paired with the nth page
    // end, and the loop stops when either runs out; an end tag before its start tag makes the
    // substring below throw.
    while (matcherPageBegin.find() && matcherPageEnd.find()) {
      int beginTagEndIndex = matcherPageBegin.end();
      int beginTagStartIndex = matcherPageBegin.start();
      int endTagStartIndex = matcherPageEnd.start();
      int endTagEndIndex = matcherPageEnd.end();

      String pageAddress = matcherPageBegin.group(1);
      
      PageAddress pgAddress = new PageAddress(pageAddress);

      String insideText = requestBuffer.substring(beginTagEndIndex, endTagStartIndex);

      // here we will process a page
      Matcher matcherStrokeBegin = PATTERN_BEGIN_STROKE.matcher(insideText);
      Matcher matcherStrokeEnd = PATTERN_END_STROKE.matcher(insideText);

      while (matcherStrokeBegin.find() && matcherStrokeEnd.find()) {
        int strokeBeginTagEndIndex = matcherStrokeBegin.end();
        int strokeBeginTagStartIndex = matcherStrokeBegin.start();
        int strokeEndTagStartIndex = matcherStrokeEnd.start();
        int strokeEndTagEndIndex = matcherStrokeEnd.end();
        String strokeTimeStamp = matcherStrokeBegin.group(1);

        // The begin attribute must be a whole number, read as milliseconds; other text throws
        // NumberFormatException out of process before submit, so no events reach the handler.
        long ts = Long.parseLong(strokeTimeStamp);

        DebugUtils.println("New Batched Stroke at Time: " + new Date(ts));

        String strokeSampleText = insideText.substring(strokeBeginTagEndIndex, strokeEndTagStartIndex);

        List<PenSample> samples = new ArrayList<PenSample>();

        Matcher matcherSample = PATTERN_SAMPLE.matcher(strokeSampleText);

        while (matcherSample.find()) {
          String x = matcherSample.group(1);
          String y = matcherSample.group(2);
          String f = matcherSample.group(3);
          String t = matcherSample.group(4);
          // Non-numeric coordinates, force or time also throw here and end processing before any
          // event is submitted.
          PenSample sample = new PenSample(Double.parseDouble(x), Double.parseDouble(y), Integer.parseInt(f), Long
              .parseLong(t));
          samples.add(sample);
        }

        // Event type comes from position: 3 samples give DOWN, SAMPLE, UP; 2 give DOWN, UP; 1
        // gives DOWN and UP on the same sample; an empty stroke emits nothing.
        for (int i = 0; i < samples.size(); i++) {
          if (i == 0) { // if it is a pen down
            // time since the last pen up, clamped to [1, 1000] ms
            long timeDiff = samples.get(i).timestamp - lastPenUpTimestamp;
            if (timeDiff > 1000) {
              timeDiff = 1000;
            } else if (timeDiff < 1) {
              timeDiff = 1;
            }
            // consume the event
            eventSorter.handleEvent(new ExtendedPenEvent(penID, pageAddress, penName, samples.get(i), PenEventType.DOWN,false));
            if (samples.size() == 1) { // a single sample is its own pen up
              eventSorter.handleEvent(new ExtendedPenEvent(penID,  pageAddress, penName, samples.get(i), PenEventType.UP,false));
              lastPenUpTimestamp = samples.get(i).timestamp;
            }
          } else if (i == samples.size() - 1) { // if it is a pen up
            // consume the event
            eventSorter.handleEvent(new ExtendedPenEvent(penID,  pageAddress, penName, samples.get(i), PenEventType.UP,false));

            lastPenUpTimestamp = samples.get(i).timestamp;
          } else { // if it is a sample
            // consume the event
            eventSorter.handleEvent(new ExtendedPenEvent(penID, pageAddress, penName, samples.get(i), PenEventType.SAMPLE,false));
          }
        }
      }
    }
    // Forwards the collected events in the sorted set's order and empties it; events that compare
    // as equal are kept only once.
    eventSorter.submit();
  }
}
