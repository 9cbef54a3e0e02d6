/*
 * Unit tests drive MailToTag through a mocked page context and writer. The check helper installs
 * the context, optionally feeds a body through doAfterBody, expects doEndTag to return EVAL_PAGE,
 * and verifies the exact string written. The tests cover trimming, plain versus script output,
 * handler reuse and write failure.
 */
package com.cj.mailto;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.junit.Test;

public class MailToTagTest {
  /**
   * Expected output for the body a@b, with each character written as a decimal HTML character
   * reference.
   */
  private static final String AB = "&#97;&#64;&#98;";
  private final MailToTag tag = new MailToTag();
  /**
   * This writer is shared across calls to check, so verify counts every earlier write too; the
   * expected strings in one test therefore differ.
   */
  private final JspWriter out = mock(JspWriter.class);

  private void check (String body, String expected) throws Exception {
    PageContext pc = mock(PageContext.class);
    when(pc.getOut()).thenReturn(out);
    tag.setPageContext(pc);
    // A null body skips setBodyContent and doAfterBody, as for a tag used with no body.
    if ( body != null ) {
      BodyContent bc = mock(BodyContent.class);
      when(bc.getString()).thenReturn(body);
      tag.setBodyContent(bc);
      tag.doAfterBody();
    }
    assertEquals(MailToTag.EVAL_PAGE, tag.doEndTag());
    verify(out).write(expected);
  }

  /**
   * Builds the script block the tag emits, using e as both the mailto target and the visible link
   * text.
   */
  private static String js (String e) {
    return "\n<script language=\"JavaScript\">\ndocument.write('<a href=\"mailto:'+'" + e
        + "'+'\">'+'" + e + "'+'</a>');\n</script>\n\n";
  }

  @Test
  public void writesJavascriptLinkOfTrimmedBody () throws Exception {
    check(" a@b\n", js(AB));
  }

  @Test
  public void writesPlainLinkWithoutJavascript () throws Exception {
    tag.setJavascript(false);
    check("a@b", "<a href='mailto:" + AB + "'>" + AB + "</a>");
  }

  @Test
  public void reusedHandlerWithNoBodyWritesEmptyLink () throws Exception {
    check("a@b", js(AB));
    // The same handler is reused with no body, and the address from the first call must not
    // reappear.
    check(null, js(""));
  }

  @Test(expected = JspException.class)
  public void writeFailureBecomesJspException () throws Exception {
    // Every write throws, and doEndTag must report it as a JspException.
    doThrow(new IOException()).when(out).write(anyString());
    check("a@b", "");
  }
}
