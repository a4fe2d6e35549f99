/*
 * Runs an applet that types paragraphs, each a title plus body text, one character at a time onto
 * a fixed row near the bottom, then scrolls everything up one pixel per tick until the next line
 * sits on that row. init reads parameters or a pipe-separated text file and word-wraps each
 * paragraph into line arrays. typer then records every line's x offset and baseline in one tall
 * unscrolled column. The run thread advances a shared typing and scrolling state and calls
 * repaint, and update redraws all visible lines, shifted by Y, through off-screen images. The
 * mouse handlers use the same Y and paragraph bounds to highlight, set status text and open links.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class advtypew extends Applet implements Runnable {
  Thread runner;
  /**
   * Loop counters i and j are shared fields: init sets i before each typer call, and typer reads
   * it as the paragraph to lay out.
   */
  int w, h, scroll_delay, border_thickness, i, num, left_margin, top_margin, right_margin, bottom_margin, a, b, c, j, bos, pspace,
      tmaxas, tmaxdes, maxas, maxdes, yspace_text, yspace_title, durum;
  String kelime = "", bgstr = "", regcode = "", infostr = "";
  Color bgc, titlec, textc, htitlec, htextc, borderc, curtitlec, curtextc;
  String title_align = "", text_align = "", ft = "", bs = "", bs2 = "", bosluk = " ", input_text = "", text_file = "", unrega = " Unregistered Advanced Typewriter Scroll Java applet. http://applets.example/";
  Font tnf, nf;
  FontMetrics tfmetrics, fmetrics;
  /**
   * Per-paragraph arrays are filled from index 1 to num; slot 0 is left unset.
   */
  String str[], links[], stb[], tit[], target_frame[];
  /**
   * xht and yht hold each line's x offset and baseline; first index 1 is for title lines and 0 for
   * body lines, last index is the line number within the paragraph.
   */
  int dur[], satirsayh[], satirsay[], vi, image_xposition, image_yposition, xht[][][], yht[][][], ysize[];
  /**
   * Wrapped title lines (satirh) and body lines (satir), at most 100 per paragraph because slot 0
   * is unused.
   */
  String satirh[][], satir[][];
  /**
   * ptop and pbot are a paragraph's top and bottom in the unscrolled column; adding Y gives the
   * position inside the text area.
   */
  int ptop[], pbot[], pmode[], Y, sdly, m, linew, cx, cy, n, p, hp = -1, ilk;
  StringTokenizer st1, st2, st3;
  boolean rg = false, bfile = false, bgbool = false, stbstatus = false, whb = false;
  Image offimg, offimg2, offimg3, bgimage, bosimg;
  Graphics offg, offg2, offg3;
  URL u;
  Vector vect;
  /**
   * Typing state: cpar is the paragraph, satpar is 0 for the title or 1 for the body, csat is the
   * line, cchar is how many characters show, anims is 0 while typing and 1 while scrolling, and
   * tpy is the typing row's baseline.
   */
  int bdes, tpy, type_delay, csat, cpar, satpar, cchar, anims, tuthp;
  /**
   * Characters of the line being typed; drawChars uses only the first cchar of them.
   */
  char harfler[];
  String cstr = "";

  /**
   * whb stays false until the end, so update, paint and the mouse handlers do nothing while the
   * state is half built.
   */
  public void init() {
    setBackground(Color.white);
    ilk = 0;
    whb = false;
    hp = -1;
    tuthp = -1;
    cy = -1000;
    vect = new Vector();
    regcode = getParameter("regcode");
    if (regcode != null) {
      // rg only changes the status text shown when the pointer leaves a link.
      if (regcode.equals("REGISTRATION_CODE_1") || regcode.equals("REGISTRATION_CODE_2")) rg = true;
    }
    infostr = getParameter("info");
    // A mismatched info parameter sets durum, which makes typer replace every body line with an
    // error message.
    if ("Applet by Sample Author,applets.example".equals(infostr) == false) { durum = 1; }
    // Colors are hex parameters: bgcolor FF0000 parses to 0xFF0000, and a missing or unparsable
    // value uses the default.
    bgc = new Color(fi("bgcolor", 16, 0xFFFFFF));
    titlec = new Color(fi("title_color", 16, 0x000000));
    textc = new Color(fi("text_color", 16, 0x000000));
    htitlec = new Color(fi("highlight_title_color", 16, 0x000000));
    htextc = new Color(fi("highlight_text_color", 16, 0x000000));
    bgstr = getParameter("bgimage");
    // The background image is used only for names ending in .gif or .jpg, in either case; any
    // other name leaves bgbool false.
    if (bgstr == null) {
      bgbool = false;
    } else if (bgstr.endsWith(".gif") || bgstr.endsWith(".GIF") || bgstr.endsWith(".jpg") || bgstr.endsWith(".JPG")) {
      bgbool = true;
    }
    show();
    /***********************************Loading image***************************************/
    if (bgbool == true) {
      // waitForAll blocks until the image loads, so it is present when copied into the background
      // snapshot; an interrupt drops the image.
      MediaTracker bgtracker = new MediaTracker(this);
      bgimage = getImage(getCodeBase(), bgstr);
      bgtracker.addImage(bgimage, 1);
      try {
        bgtracker.waitForAll();
      } catch(InterruptedException e) { bgbool = false; }
      image_xposition = fi("image_xposition", 10, 0);
      image_yposition = fi("image_yposition", 10, 0);
    }
    title_align = stp("title_align", "left");
    text_align = stp("text_align", "left");
    ft = stp("title_font_type", "Arial");
    tnf = new Font(ft, fi("title_font_style", 10, Font.BOLD), fi("title_font_size", 10, 12));
    tfmetrics = getFontMetrics(tnf);
    ft = stp("text_font_type", "Arial");
    nf = new Font(ft, fi("text_font_style", 10, Font.BOLD), fi("text_font_size", 10, 12));
    fmetrics = getFontMetrics(nf);
    scroll_delay = fi("scroll_delay", 10, 30);
    type_delay = fi("type_delay", 10, 30);
    border_thickness = fi("border_thickness", 10, 0);
    borderc = new Color(fi("border_color", 16, 0x000000));
    input_text = stp("input_text", "from_parameters");
    text_file = stp("text_file", "input.txt");
    if (input_text.equals("from_file")) {
      bfile = true;
    } else {
      bfile = false;
    }
    if (bfile == false) {
      // Scanning stops at the first i where text and title are both missing or both blank: with
      // text1 and title2 set, but neither text3 nor title3, num becomes 2.
      for (i = 1;true;i++) {
        bs = getParameter("text" + i);
        bs2 = getParameter("title" + i);
        if (bs != null || bs2 != null) {
          if ((bs == null || bs.trim().equals("")) && (bs2 == null || bs2.trim().equals(""))) {
            num = (i - 1);
            if (num < 0) {
              num = 0;
            }
            break;
          }
        } else {
          num = (i - 1);
          if (num < 0) {
            num = 0;
          }
          break;
        }
      }
    } else {
      // Reading stops at end of file, at a blank line or at a line of three characters or fewer;
      // any exception skips setting num, which keeps its default of 0.
      try {
        URL tl = new URL(getCodeBase(), text_file);
        URLConnection conn = tl.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        DataInputStream dis = new DataInputStream(conn.getInputStream());
        for (i = 1;true;) {
          bs = dis.readLine();
          if (bs != null) {
            if (bs.trim().equals("") == false && bs.length() > 3) {
              vect.addElement(bs);
              i++;
            } else {
              break;
            }
          } else {
            break;
          }
        }
        num = (i - 1);
        if (num < 0) {
          num = 0;
        }
      } catch(Exception exc) { }
    }
    // Arrays get num + 1 slots so paragraphs use 1..num; when num is 0 the loops below do nothing.
    str = new String[num + 1];
    links = new String[num + 1];
    stb = new String[num + 1];
    tit = new String[num + 1];
    dur = new int[num + 1];
    target_frame = new String[num + 1];
    satirsayh = new int[num + 1];
    satirh = new String[num + 1][101];
    satir = new String[num + 1][101];
    satirsay = new int[num + 1];
    xht = new int[2][num + 1][101];
    yht = new int[2][num + 1][101];
    ysize = new int[num + 1];
    ptop = new int[num + 1];
    pbot = new int[num + 1];
    pmode = new int[num + 1];
    harfler = new char[300];
    j = 1;
    if (bfile == true) {
      String tstr = "";
      Enumeration lines = vect.elements();
      while (lines.hasMoreElements()) {
        tstr = (String) lines.nextElement();
        // Delimiters come back as tokens, so each | advances the field counter even between empty
        // fields. For example, "Title|Body|page.html|_blank" fills title, text, link and target,
        // and later fields are ignored.
        st3 = new StringTokenizer(tstr, "|", true);
        int field = 0;
        while (st3.hasMoreTokens()) {
          bs = st3.nextToken();
          if (bs.equals("|")) {
            field++;
          } else {
            if (field == 0) {
              tit[j] = bs;
            }
            if (field == 1) {
              str[j] = bs;
            }
            if (field == 2) {
              links[j] = bs;
            }
            if (field == 3) {
              target_frame[j] = bs;
            }
          }
        }
        j++;
      }
    }
    // Missing values become empty strings and a missing target becomes _self; dur marks paragraphs
    // whose link is non-blank.
    for (i = 1;i <= num;i++) {
      if (bfile == false) {
        str[i] = getParameter("text" + i);
        tit[i] = getParameter("title" + i);
        links[i] = getParameter("link" + i);
        target_frame[i] = getParameter("target_frame" + i);
      }
      if (str[i] == null) { str[i] = ""; }
      if (tit[i] == null) { tit[i] = ""; }
      if (links[i] == null) { links[i] = ""; }
      if (target_frame[i] == null) { target_frame[i] = "_self"; }
      if (links[i] == null) {
        links[j] = "";
        dur[i] = 0;
      } else {
        dur[i] = 1;
        if (links[i].trim().equals("")) {
          dur[i] = 0;
        }
      }
      if (dur[i] == 0) {
        stb[i] = "";
      } else {
        if (target_frame[i] == null) {
          target_frame[i] = "_self";
        } else if (target_frame[i].trim().equals("")) {
          target_frame[i] = "_self";
        }
        if (links[i].startsWith("http://") == true) {
          stb[i] = links[i];
        } else {
          stb[i] = getCodeBase() + links[i];
        }
      }
    }
    tmaxas = tfmetrics.getAscent();
    tmaxdes = tfmetrics.getDescent();
    maxas = fmetrics.getAscent();
    maxdes = fmetrics.getDescent();
    bdes = Math.max(tmaxdes, maxdes);
    left_margin = fi("left_margin", 10, 0);
    top_margin = fi("top_margin", 10, 0);
    right_margin = fi("right_margin", 10, 0);
    bottom_margin = fi("bottom_margin", 10, 0);
    yspace_title = fi("title_linespace", 10, 0);
    yspace_text = fi("text_linespace", 10, 0);
    pspace = fi("vertical_space", 10, 20);
    show();
    w = size().width;
    h = size().height;
    Y = tpy;
    // Word-wraps each title and body to width c, the space between the side margins.
    for (i = 1;i <= num;i++) {
      a = 1;
      b = 0;
      c = w - left_margin - right_margin;
      // A # forces a line break: each #-separated segment starts on a new line.
      st3 = new StringTokenizer(tit[i], "#");
      j = 1;
      bos = tfmetrics.stringWidth(bosluk);
      satirh[i][1] = "";
      while (st3.hasMoreTokens()) {
        bs = st3.nextToken();
        st2 = new StringTokenizer(bs, " ");
        while (st2.hasMoreTokens()) {
          kelime = st2.nextToken();
          // A word fits when the line's width, which already ends in a space, plus the word plus
          // one space is at most c. With c at 180, a 150-pixel line and a 25-pixel word with a
          // 5-pixel space just fit.
          if (tfmetrics.stringWidth(satirh[i][a]) + tfmetrics.stringWidth(kelime) + bos <= c) {
            satirh[i][a] += kelime + " ";
          } else {
            a++;
            satirh[i][a] = "";
            satirh[i][a] += kelime + " ";
          }
          j++;
        }
        // Each segment opens a fresh empty line, so a ends one past the last filled line, hence
        // the count a - 1. An empty title yields no tokens and a count of 0.
        if (bs.trim().equals("") == false || tit[i].trim().equals("") == false) {
          a++;
          satirh[i][a] = "";
        }
      }
      satirsayh[i] = a - 1;
      a = 1;
      b = 0;
      st3 = new StringTokenizer(str[i], "#");
      j = 1;
      bos = fmetrics.stringWidth(bosluk);
      satir[i][1] = "";
      while (st3.hasMoreTokens()) {
        bs = st3.nextToken();
        st2 = new StringTokenizer(bs, " ");
        while (st2.hasMoreTokens()) {
          kelime = st2.nextToken();
          if (fmetrics.stringWidth(satir[i][a]) + fmetrics.stringWidth(kelime) + bos <= c) {
            satir[i][a] += kelime + " ";
          } else {
            a++;
            satir[i][a] = "";
            satir[i][a] += kelime + " ";
          }
          j++;
        }
        if (bs.trim().equals("") == false || str[i].trim().equals("") == false) {
          a++;
          satir[i][a] = "";
        }
      }
      satirsay[i] = a - 1;
      ysize[i] = (satirsay[i] * (tmaxas + tmaxdes)) + ((satirsay[i] - 1) * yspace_text) + (satirsayh[i] * (maxas + maxdes)) + (satirsayh[i] * yspace_title);
    }
    // Paragraphs are stacked one below another; vi carries the running height from one typer call
    // to the next.
    vi = 0;
    for (i = 1;i <= num;i++) { typer(); }
    sdly = scroll_delay;
    offimg = createImage(w, h);
    offg = offimg.getGraphics();
    offg.setColor(bgc);
    offg.fillRect(0, 0, w, h);
    offg.clipRect(0, 0, w, h);
    // offimg2 covers only the area inside the margins, so drawing text there clips lines that fall
    // outside it.
    offimg2 = createImage(w - left_margin - right_margin, h - top_margin - bottom_margin);
    offg2 = offimg2.getGraphics();
    offg2.setColor(bgc);
    offg2.fillRect(0, 0, w - left_margin - right_margin, h - top_margin - bottom_margin);
    offg2.clipRect(0, 0, w - left_margin - right_margin, h - top_margin - bottom_margin);
    // The background image goes into the full-size buffer first; its margin-inset part is then
    // copied into offimg2 by drawing at the negative margins.
    if (bgbool == true) {
      offg.drawImage(bgimage, image_xposition, image_yposition, this);
    }
    offg2.drawImage(offimg, -1 * left_margin, -1 * top_margin, this);
    // bosimg keeps that empty background, and update copies it over offimg2 each frame to erase
    // the previous frame.
    bosimg = createImage(w - left_margin - right_margin, h - top_margin - bottom_margin);
    offg3 = bosimg.getGraphics();
    offg3.drawImage(offimg2, 0, 0, this);
    offg3.dispose();
    // Draws border_thickness nested one-pixel rectangles: with thickness 2 and w at 100 they start
    // at 0 and 1, with widths 99 and 97.
    if (border_thickness > 0) {
      offg.setColor(borderc);
      for (m = 1;m <= border_thickness;m++) {
        offg.drawRect(m - 1, m - 1, w - (2 * m) + 1, h - (2 * m) + 1);
      }
    }
    // Clipping inside the border keeps each later copy of offimg2 from painting over the border.
    offg.clipRect(border_thickness, border_thickness, w - (2 * border_thickness), h - (2 * border_thickness));
    System.gc();
    whb = true;
  }

  /**
   * Parses the parameter in the given radix, returning default_value when the parameter is absent
   * or not a valid number in that radix.
   */
  public int fi(String name, int radix, int default_value) {
    int value = 0;
    String param = getParameter(name);
    if (param == null) {
      return(default_value);
    } else {
      try {
        value = Integer.parseInt(param, radix);
      } catch(Exception e) { value = default_value; }
    }
    return(value);
  }

  /**
   * Returns the raw parameter, or default_value only when it is absent; an empty value is returned
   * as is.
   */
  public String stp(String name, String default_value) {
    String param = getParameter(name);
    if (param == null) {
      return(default_value);
    } else {
      return(param);
    }
  }

  /**
   * Lays out paragraph i, read from the shared field, starting at the running height vi. Each line
   * adds its ascent to vi, stores that baseline, then adds descent plus line spacing. ilk keeps
   * the first nonzero baseline. After the last line pbot marks the paragraph's bottom, and vi
   * skips pspace for the gap.
   */
  public void typer() {
    String tstr = "";
    ptop[i] = vi;
    for (j = 1;j <= satirsayh[i];j++) {
      tstr = satirh[i][j];
      vi = vi + tmaxas;
      int tw = tfmetrics.stringWidth(tstr);
      int xi = 0;
      // Alignment is measured within the area between margins, because drawing happens in offimg2.
      // For a 180-pixel area and a 100-pixel line, center gives 40 and right gives 80; any other
      // value keeps x at 0.
      if (title_align.equals("center")) {
        xi = (w - left_margin - right_margin - tw) / 2;
      }
      if (title_align.equals("right")) {
        xi = w - left_margin - right_margin - tw;
      }
      xht[1][i][j] = xi;
      yht[1][i][j] = vi;
      if (ilk == 0) {
        ilk = vi;
      }
      vi = vi + tmaxdes + yspace_title;
    }
    for (j = 1;j <= satirsay[i];j++) {
      tstr = satir[i][j];
      vi = vi + maxas;
      int tw = fmetrics.stringWidth(tstr);
      int xi = 0;
      if (text_align.equals("center")) {
        xi = (w - left_margin - right_margin - tw) / 2;
      }
      if (text_align.equals("right")) {
        xi = w - left_margin - right_margin - tw;
      }
      // The x offset was already computed from the original line, so the message keeps that
      // position.
      if (durum == 1) {
        satir[i][j] = "info parameter error!";
      }
      xht[0][i][j] = xi;
      yht[0][i][j] = vi;
      if (ilk == 0) {
        ilk = vi;
      }
      vi = vi + maxdes + yspace_text;
    }
    pbot[i] = vi;
    vi = vi + pspace;
  }

  /**
   * Each frame clears offimg2 from bosimg, draws every line that overlaps the area, draws the
   * partly typed line, then copies the result into offimg.
   */
  public void update(Graphics g) {
    if (whb == true) {
      offg2.drawImage(bosimg, 0, 0, this);
      for (i = 1;i <= num;i++) {
        for (j = 1;j <= satirsayh[i];j++) {
          // The line at the typing position is skipped here and drawn separately below. During
          // scrolling csat already names the next line, so that line stays hidden until it is
          // typed.
          if (satpar != 0 || j != csat || i != cpar) {
            offg2.setFont(tnf);
            if (i == hp && dur[i] == 1) {
              curtitlec = htitlec;
            } else {
              curtitlec = titlec;
            }
            offg2.setColor(curtitlec);
            // A line is drawn when its baseline plus descent is not above the top and its baseline
            // minus ascent is above height h.
            if (yht[1][i][j] + Y + tmaxdes >= 0 && yht[1][i][j] + Y - tmaxas < h) {
              offg2.drawString(satirh[i][j], xht[1][i][j], Y + yht[1][i][j]);
            }
          }
        }
        for (j = 1;j <= satirsay[i];j++) {
          if (satpar != 1 || j != csat || i != cpar) {
            offg2.setFont(nf);
            if (i == hp && dur[i] == 1) {
              curtextc = htextc;
            } else {
              curtextc = textc;
            }
            offg2.setColor(curtextc);
            if (yht[0][i][j] + Y + maxdes >= 0 && yht[0][i][j] + Y - maxas < h) {
              offg2.drawString(satir[i][j], xht[0][i][j], Y + yht[0][i][j]);
            }
          }
        }
      }
      if (anims == 0) {
        if (satpar == 0) {
          offg2.setFont(tnf);
          // dur[hp] is read only when cpar equals hp, so hp at -1 never becomes an index.
          if (cpar == hp && dur[hp] == 1) {
            curtitlec = htitlec;
          } else {
            curtitlec = titlec;
          }
          offg2.setColor(curtitlec);
        } else {
          offg2.setFont(nf);
          if (cpar == hp && dur[hp] == 1) {
            curtextc = htextc;
          } else {
            curtextc = textc;
          }
          offg2.setColor(curtextc);
        }
        // The first index maps satpar to the layout slot: satpar 0 gives 1 (title) and satpar 1
        // gives 0 (body). The characters go on the fixed row tpy, not at the stored baseline.
        offg2.drawChars(harfler, 0, cchar, xht[-1 * (satpar - 1)][cpar][csat], tpy);
      }
      // offimg2 is placed at the margins inside offimg, and paint then shows offimg.
      offg.drawImage(offimg2, left_margin, top_margin, this);
      paint(g);
      return;
    }
  }

  public void paint(Graphics g) {
    if (whb == true) {
      g.drawImage(offimg, 0, 0, this);
    }
  }

  /**
   * Setting cy to -1000 keeps the per-tick hit test in run from matching any paragraph after the
   * pointer leaves.
   */
  public boolean mouseExit(Event evt, int x, int y) {
    if (whb == true) {
      tuthp = -1;
      cx = -1;
      cy = -1000;
      hp = -1;
      showStatus("");
      repaint();
    }
    return(true);
  }

  /**
   * A paragraph is hit when cy lies between its top and bottom, shifted by Y and the top margin;
   * if ranges overlap, the highest-numbered paragraph wins. stbstatus limits status writes to
   * entering or leaving a link, and repaint happens only when the highlighted paragraph changes.
   */
  public boolean mouseMove(Event evt, int x, int y) {
    if (whb == true) {
      cx = x;
      cy = y;
      hp = -1;
      for (p = 1;p <= num;p++) {
        if (Y + ptop[p] + top_margin <= cy && Y + pbot[p] + top_margin >= cy) {
          hp = p;
        }
      }
      if (hp != -1) {
        if (dur[hp] == 1 && stbstatus == false) {
          showStatus(stb[hp]);
          stbstatus = true;
        }
      } else {
        if (stbstatus == true) {
          if (rg == true) {
            showStatus("");
          } else {
            showStatus("" + unrega);
          }
          stbstatus = false;
        }
      }
      if (tuthp != hp) {
        repaint();
      }
      tuthp = hp;
      return(true);
    } else {
      return(true);
    }
  }

  public boolean mouseUp(Event evt, int x, int y) {
    if (whb == true) {
      if (hp == -1) {
        return(true);
      }
      if (dur[hp] == 0) {
        return(true);
      }
      try {
        if (links[hp].startsWith("http://") == true) {
          u = new URL(links[hp]);
        } else {
          u = new URL(getCodeBase(), links[hp]);
        }
      } catch(Exception e) {
        return(true);
      }
      getAppletContext().showDocument(u, target_frame[hp]);
    }
    return(true);
  }

  /**
   * After stop the runner is null, so start creates a new thread, and run restarts typing from the
   * first paragraph.
   */
  public void start() {
    if (runner == null) {
      runner = new Thread(this);
      runner.start();
    } else {
      runner.resume();
    }
  }

  public void stop() {
    if (runner != null) {
      runner.stop();
      runner = null;
    }
  }

  public void destroy() {
    runner = null;
  }

  /**
   * Each tick either reveals one more character or scrolls the column up one pixel, then refreshes
   * the hover state, repaints and sleeps type_delay or scroll_delay milliseconds.
   */
  public void run() {
    tuthp = -1;
    hp = -1;
    cy = -1000;
    sdly = type_delay;
    csat = 1;
    cpar = 1;
    satpar = 0;
    cchar = 0;
    anims = 0;
    // tpy is the typing baseline inside offimg2: its height less the larger descent. For example,
    // h 200, margins 10 and descent 4 give 176. Y = tpy - ilk puts the first line's baseline on
    // that row.
    tpy = h - bottom_margin - top_margin - bdes;
    Y = tpy - ilk;
    while (true) {
      // Sections with no lines are skipped without sleeping: from title to body, then from body to
      // the next paragraph, wrapping to 1 after num.
      if (satpar == 0) {
        if (satirsayh[cpar] <= 0) {
          satpar = 1;
          csat = 1;
          continue;
        }
      } else if (satirsay[cpar] <= 0) {
        satpar = 0;
        cpar++;
        csat = 1;
        if (cpar > num) {
          cpar = 1;
        }
        continue;
      }
      if (anims == 0) {
        // typing: reveal the current line one character at a time
        sdly = type_delay;
        // After cchar passes the line length, the full line has shown for one tick. The state then
        // moves to the next line, which may be in the body or the next paragraph, and switches to
        // scrolling with cchar at 0.
        cchar++;
        if (satpar == 0) {
          if (cchar > satirh[cpar][csat].length()) {
            cchar = 0;
            csat++;
            if (csat > satirsayh[cpar]) {
              csat = 1;
              satpar = 1;
            }
            anims = 1;
          }
          cstr = satirh[cpar][csat];
        } else {
          if (cchar > satir[cpar][csat].length()) {
            cchar = 0;
            csat++;
            if (csat > satirsay[cpar]) {
              csat = 1;
              satpar = 0;
              cpar++;
              if (cpar > num) {
                cpar = 1;
              }
            }
            anims = 1;
          }
          cstr = satir[cpar][csat];
        }
        harfler = cstr.toCharArray();
      } else {
        // scrolling: move up until the next line reaches the typing row
        sdly = scroll_delay;
        // Scrolling stops when the next line's baseline meets tpy. After the last paragraph the
        // next line is the first one, whose target lies above, so Y keeps falling until it passes
        // -vi and resets to tpy - ilk.
        Y--;
        if (Y < -vi) {
          Y = tpy - ilk;
          anims = 0;
        }
        if (satpar == 0) {
          if (Y + yht[1][cpar][csat] == tpy) {
            anims = 0;
          }
        } else {
          if (Y + yht[0][cpar][csat] == tpy) {
            anims = 0;
          }
        }
      }
      // The hover test repeats every tick because scrolling moves paragraphs under a pointer that
      // is standing still.
      hp = -1;
      for (p = 1;p <= num;p++) {
        if (Y + ptop[p] + top_margin <= cy && Y + pbot[p] + top_margin >= cy) {
          hp = p;
        }
      }
      if (hp != -1) {
        if (dur[hp] == 1 && stbstatus == false) {
          showStatus(stb[hp]);
          stbstatus = true;
        }
      } else {
        if (stbstatus == true) {
          if (rg == true) {
            showStatus("");
          } else {
            showStatus("" + unrega);
          }
          stbstatus = false;
        }
      }
      repaint();
      try {
        Thread.sleep(sdly);
      } catch (InterruptedException e) { }
    }
  }
}
