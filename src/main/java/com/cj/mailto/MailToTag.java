/*
 * Renders a mailto link from the tag's body text, with every character of the address written as a
 * decimal HTML character reference. doAfterBody captures the body into sBody, then doEndTag trims
 * it, encodes it and writes either a JavaScript document.write call or a plain anchor, and finally
 * clears sBody.
 */
package com.cj.mailto;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class MailToTag extends BodyTagSupport {
  private Tag     parent;
  private String  sBody       = null;

  private boolean javascript = true;

  public void setJavascript (boolean js ) {
    this.javascript = js;
  }

  public boolean getJavascript () {
    return this.javascript;
  }

  public int doAfterBody ()
      throws JspException {

    BodyContent bc = getBodyContent();
    // Without body content sBody stays null, and doEndTag then encodes an empty string.
    if ( bc != null ) {
      sBody = bc.getString();
      bc.clearBody();
    }
    return SKIP_BODY;
  }

  public int doEndTag ()
      throws JspException  {

    StringBuffer sb = new StringBuffer("");

    if ( sBody == null ) sBody = "";
    else sBody = sBody.trim();

    String address = getAddress(sBody);

    if ( javascript ) {
      sb.append("\n");
      sb.append("<script language=\"JavaScript\">\n");
      // The markup is split with '+' joins inside a single-quoted script string; the encoded
      // address holds only &, #, digits and semicolons, so it cannot end that string early.
      sb.append("document.write('");
      sb.append("<a href=\"mailto:'+'");
      sb.append(address);
      sb.append("'+'\">'+'");
      sb.append(address);
      sb.append("'+'</a>");
      sb.append("');\n");
      sb.append("</script>\n");
      sb.append("\n");
    }
    else {
      sb.append("<a href='mailto:" + address + "'>" + address + "</a>");
    }

    try {
      pageContext.getOut().write(sb.toString());
    } catch ( IOException e ) {
      throw new JspException("IO Error: " + e.getMessage());
    }

    /* !!!!!! always drop data !!!!!!! */
    dropData();

    return EVAL_PAGE;
  }

  /**
   * Each char becomes a decimal character reference, so "a@b" yields "&#97;&#64;&#98;". An empty
   * body yields an empty link.
   */
  private String getAddress (String address) {
    String newAddress = "";
    for(int i = 0; i < address.length(); i++) {
      int c = address.charAt(i);
      newAddress = newAddress + "&#" + c + ";";
    }
    return newAddress;
  }

  public void release () {
    dropData();
  }

  private void dropData () {
    sBody = null;
  }

  public void setPageContext (PageContext pC) {
    this.pageContext = pC;
  }

  public void setParent (Tag t) {
    this.parent = t;
  }

  public Tag getParent () {
    return this.parent;
  }
}
