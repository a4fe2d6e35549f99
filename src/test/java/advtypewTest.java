/*
 * JUnit tests that run an advtypew applet the way a browser host would and then read its fields to
 * check its behaviour: text parsing and wrapping, alignment, colours, the background image, link
 * hover and click, and the attribution check. Each test calls launch, which builds a Host from a
 * parameter map, puts the applet into a null-layout Frame, sizes it to 200 by 150, makes it
 * displayable and calls init. Animation tests then call start and poll with waitFor. Mouse tests
 * send synthetic events and compare the status texts and documents the Host recorded. close runs
 * after every test and at the start of every launch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the applet as a host does: stub and context, inside a displayable Frame, sized before init(). */
public class advtypewTest {
  /**
   * Every launch puts this under "info" unless a test overrides it; the last test shows that any
   * other value, or none, replaces the text with an error message.
   */
  static final String INFO = "Applet by Sample Author,applets.example";
  /**
   * The status text the hover test expects while the pointer is in the gap between two paragraphs.
   */
  static final String UNREGISTERED = " Unregistered Advanced Typewriter Scroll Java applet. http://applets.example/";

  /**
   * The folder's root is the codebase, so files a test writes there are found by their relative
   * names.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  Frame frame;
  advtypew applet;
  /**
   * Kept so tests can check the status texts and documents the applet sent.
   */
  Host host;

  /** The host's side: parameters from a map, the codebase a temporary folder, status and documents recorded. */
  static class Host implements AppletStub, AppletContext {
    final Map<String, String> params;
    final URL codebase;
    final List<String> status = new ArrayList<>();
    final List<String> documents = new ArrayList<>();

    /**
     * The map is stored as given, so the applet reads the exact entries launch put into it.
     */
    Host(Map<String, String> params, URL codebase) { this.params = params; this.codebase = codebase; }
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codebase; }
    public URL getCodeBase() { return codebase; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    /**
     * Resize requests are ignored, which keeps the applet at the bounds launch gave it.
     */
    public void appletResize(int width, int height) { }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    /**
     * Recorded with "_self" so both forms give the same "url target" string for the assertions.
     */
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { documents.add(url + " " + target); }
    public void showStatus(String text) { status.add(text); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
  }

  /** Name and value pairs over the attribution line; a null value leaves the parameter out. */
  advtypew launch(String... nameValues) throws Exception {
    // Closing first means a second launch in the same test stops the previous applet and disposes
    // of its frame.
    close();
    Map<String, String> params = new HashMap<>();
    params.put("info", INFO);
    // Values are read in pairs at k and k+1, so an odd number of arguments throws
    // ArrayIndexOutOfBoundsException.
    for (int k = 0; k < nameValues.length; k += 2) params.put(nameValues[k], nameValues[k + 1]);
    host = new Host(params, folder.getRoot().toURI().toURL());
    applet = new advtypew();
    applet.setStub(host);
    frame = new Frame();
    // With no layout manager, the setBounds call below decides the size; the 160-pixel text width
    // in the tests comes from 200 - 10 - 30.
    frame.setLayout(null);
    frame.add(applet);
    applet.setBounds(0, 0, 200, 150);
    // Makes the frame and the applet displayable before init, as the class comment requires.
    frame.addNotify();
    applet.init();
    return applet;
  }

  @After
  public void close() {
    // The null checks cover the call from launch before anything has been created.
    if (applet != null) applet.stop();
    if (frame != null) frame.dispose();
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      // Polls about once a millisecond and fails once the five-second deadline has passed.
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(1);
    }
  }

  void mouse(int id, int y) {
    // Sent at x = 10 with a click count of 1, no modifiers and a zero timestamp.
    applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, 10, y, 1, false));
  }

  int middleOf(int p) {
    // Centre of paragraph p in component coordinates; for example, Y = -4, top_margin = 5, ptop =
    // 10 and pbot = 30 give -4 + 5 + 20 = 21.
    return applet.Y + applet.top_margin + (applet.ptop[p] + applet.pbot[p]) / 2;
  }

  @Test
  public void parametersWrapTypeAndScroll() throws Exception {
    advtypew a = launch("title1", "Head", "text1", "one#aa bb cc dd ee ff gg hh ii jj kk ll mm nn oo pp qq rr ss tt uu vv",
        "title2", "Next", "text2", "last", "left_margin", "10", "right_margin", "30", "type_delay", "20", "scroll_delay", "2");
    assertEquals(2, a.num);
    // The first wrapped line is expected to end at the '#', as "one ".
    assertEquals("one ", a.satir[1][1]);
    assertTrue(a.satirsay[1] > 2);
    // Each line must fit in 160 pixels, and each middle line plus the next word and a space must
    // not fit, so the wrap is greedy; the first line ends at the '#' and the last line has no next
    // line.
    for (int k = 1; k <= a.satirsay[1]; k++) {
      assertTrue(a.satir[1][k], a.fmetrics.stringWidth(a.satir[1][k]) <= 200 - 10 - 30);
      if (k > 1 && k < a.satirsay[1]) {
        String next = a.satir[1][k + 1].split(" ")[0];
        assertTrue(a.satir[1][k] + next, a.fmetrics.stringWidth(a.satir[1][k] + next + " ") > 200 - 10 - 30);
      }
    }
    a.start();
    // The title of the first paragraph has typed its second character at the typing row tpy.
    waitFor("the title typed to its second character at the bottom row", () -> a.anims == 0 && a.cpar == 1 && a.satpar == 0
        && a.csat == 1 && a.cchar == 2 && a.Y + a.yht[1][1][1] == a.tpy);
    int typingY = a.Y;
    waitFor("the paragraphs scrolling up", () -> a.Y < typingY);
    waitFor("the first text line typed at the bottom row", () -> a.anims == 0 && a.cpar == 1 && a.satpar == 1
        && a.csat == 1 && a.cchar == 1 && a.Y + a.yht[0][1][1] == a.tpy);
    // Taken before stop because stop sets runner to null; the join then confirms the thread ends.
    Thread runner = a.runner;
    a.stop();
    assertNull(a.runner);
    runner.join(5000);
    assertFalse(runner.isAlive());
  }

  @Test
  public void fileLinesUntilBlankOrShortLine() throws Exception {
    Files.write(new File(folder.getRoot(), "input.txt").toPath(),
        "T1|body one|http://h.example/a|_top\nT2|body two|rel.html\nabc\nT3|never\n".getBytes());
    advtypew a = launch("input_text", "from_file");
    assertEquals(2, a.num);
    assertEquals("T1", a.tit[1]);
    assertEquals("body one", a.str[1]);
    assertEquals("http://h.example/a", a.links[1]);
    assertEquals("_top", a.target_frame[1]);
    assertEquals("rel.html", a.links[2]);
    // A line with no target gets "_self".
    assertEquals("_self", a.target_frame[2]);

    Files.write(new File(folder.getRoot(), "other.txt").toPath(), "One|first\n\nTwo|second\n".getBytes());
    // The blank line ends reading, so only "One" is loaded from the file named by text_file.
    assertEquals(1, launch("input_text", "from_file", "text_file", "other.txt").num);
  }

  @Test
  public void alignmentAndColours() throws Exception {
    advtypew a = launch("title1", "Hi", "text1", "mid", "title_align", "right", "text_align", "center",
        "left_margin", "10", "right_margin", "30", "bgcolor", "nothex", "title_color", "00FF00");
    // Right alignment places the title at 160 minus its width; the centred text gets half of the
    // spare width.
    assertEquals(160 - a.tfmetrics.stringWidth(a.satirh[1][1]), a.xht[1][1][1]);
    assertEquals((160 - a.fmetrics.stringWidth(a.satir[1][1])) / 2, a.xht[0][1][1]);
    // An invalid hex bgcolor leaves the background white.
    assertEquals(0xFFFFFF, a.bgc.getRGB() & 0xFFFFFF);
    assertEquals(0x00FF00, a.titlec.getRGB() & 0xFFFFFF);
  }

  @Test
  public void backgroundImageAtItsPosition() throws Exception {
    BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) red.setRGB(x, y, 0xFF0000);
    ImageIO.write(red, "gif", new File(folder.getRoot(), "bg.gif"));
    advtypew a = launch("title1", "T", "bgimage", "bg.gif", "image_xposition", "20", "image_yposition", "30");
    BufferedImage painted = (BufferedImage) a.offimg;
    // The image is drawn at (20, 30), so (25, 35) is inside it while (15, 35) and (25, 25) show
    // the white background.
    assertEquals(0xFF0000, painted.getRGB(25, 35) & 0xFFFFFF);
    assertEquals(0xFFFFFF, painted.getRGB(15, 35) & 0xFFFFFF);
    assertEquals(0xFFFFFF, painted.getRGB(25, 25) & 0xFFFFFF);
  }

  advtypew linked() throws Exception {
    // Three paragraphs: one with an absolute link and target _top, one with a relative link, and
    // one with no link.
    return launch("title1", "Abs", "text1", "one", "link1", "http://h.example/", "target_frame1", "_top",
        "title2", "Rel", "text2", "two", "link2", "page.html",
        "title3", "None", "text3", "three");
  }

  @Test
  public void hoverShowsLinkInStatusBar() throws Exception {
    advtypew a = linked();
    mouse(MouseEvent.MOUSE_MOVED, middleOf(1));
    assertEquals(1, a.hp);
    // Half of pspace below the bottom of paragraph 1 lies in the gap, where the unregistered text
    // is shown.
    mouse(MouseEvent.MOUSE_MOVED, a.Y + a.top_margin + a.pbot[1] + a.pspace / 2);
    mouse(MouseEvent.MOUSE_MOVED, middleOf(2));
    mouse(MouseEvent.MOUSE_EXITED, 0);
    // The relative link resolves against the codebase, and leaving the applet clears the status.
    assertEquals(List.of("http://h.example/", UNREGISTERED, host.codebase + "page.html", ""), host.status);
  }

  @Test
  public void clickOpensLinkInTargetFrame() throws Exception {
    linked();
    // Each click is preceded by a move so that the hovered paragraph is set; paragraph 3 has no
    // link, so only two documents are opened.
    for (int p = 1; p <= 3; p++) {
      mouse(MouseEvent.MOUSE_MOVED, middleOf(p));
      mouse(MouseEvent.MOUSE_RELEASED, middleOf(p));
    }
    assertEquals(List.of("http://h.example/ _top", host.codebase + "page.html _self"), host.documents);
  }

  @Test
  public void wrongOrMissingInfoReplacesText() throws Exception {
    assertEquals("info parameter error!", launch("info", "Applet by someone else", "text1", "words").satir[1][1]);
    // A null value drops "info" altogether, which gives the same error as a wrong value.
    assertEquals("info parameter error!", launch("info", null, "text1", "words").satir[1][1]);
  }
}
