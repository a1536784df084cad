/*
 * Renders a page listing offers, one list item per offer, between the page's own start and end
 * content. The four-argument constructor loads the offers and sets the item template and content
 * page id. renderBody builds the markup and marks one sort button active according to the ordering
 * code. renderDeviceReadyScript adds jQuery click handlers that read the attributes buildListItem
 * wrote onto each item. With the two-argument constructor the offer list stays empty and no
 * template is set.
 */
package hu.jalmetra.somogyikonyvtar.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPListItem;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for creating offers list page.
 */
public class CPOffers extends hu.jalmetra.EContentViewer.Pages.CPOffers
{
  public static final String ERTEKELES_OFF = "ertekeles-gomb";
  public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
  public static final String KEDVENC_OFF = "kedvencek-gomb";
  public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
  private int listPageId;
  /**
   * Page whose start content is the markup template for a single offer item; it stays null unless
   * the four-argument constructor ran.
   */
  protected ContentPage listItem = null;
  private int maxNum = 14;
  /**
   * Sort code given by the factory; renderBody checks it against -3, 9999, 91011121 and 12345678.
   */
  private int ordering;
  /**
   * When positive, this id is written into each item's content_id attribute.
   */
  protected int contentPageId;
  /**
   * Offers in the order of the requested ids; a null lookup result is kept and later renders as an
   * empty string.
   */
  private List<Offer> offers = new ArrayList<>();
  
  public CPOffers(int aId, String aLang)
  {
    super(aId, aLang);
  }
  
  /**
   * Offers are read here, one DAO query per id in the given order, so database access happens at
   * construction rather than at render time.
   */
  public CPOffers(int aId, String aLang, List<Integer> aOfferIds, int aOrdering)
  {
    super(aId, aLang);
    ordering = aOrdering;
    listItem = new CPListItem(ApplicationContext.contentListItemPage, aLang);
    contentPageId = ApplicationContext.contentFullPage;
    offers = new ArrayList<>();
    for (Integer i : aOfferIds)
      offers.add(OfferDAO.getInstance(getContext()).selectByIdAndLang(i, aLang));
  }
  
  /**
   * Returns "" for a null offer, and also when there is no template with a non-zero id, because
   * every replacement then runs on an empty string. Each "<li" in the template gains the two
   * attributes. For example, offer 7 with content page 3 gives <li offer_id='7' content_id='3'
   * ...; a null long description becomes an empty span.
   */
  @Override
  protected String buildListItem(Offer aOffer)
  {
    String s = "";
    if (aOffer == null)
      return s;
    if (listItem != null && listItem.getId() != 0)
      s = listItem.getContent().getContent_start();
    if (contentPageId > 0)
      s = s.replace("<li", String.format("<li offer_id='%d' content_id='%d' ", aOffer.getId(), contentPageId));
    s = s.replace("<!-- PH_BR_TITLE_PH -->", aOffer.getName());
    s = s.replace("<!-- PH_BR_DESC_PH -->", "<span>" + (aOffer.getLongDescription() != null ? aOffer.getLongDescription() : "") + "</span>");
    // The image is looked up by offer id, for example 7 becomes <offer images dir>/7.png.
    String imagePath = ApplicationContext.getOfferImagesDir() + File.separator + aOffer.getId() + ".png";
    s = s.replace("<!-- PH_BR_IMAGE_PH -->", "<div class=\"image\"><img src=\"" + imagePath + "\" alt=\"\" /></div>");
    
    return s;
  }

  /* (non-Javadoc)
   * @see hu.jalmetra.EContentViewer.Pages.PageBase#renderBody()
   */
  @Override
  protected void renderBody()
  {
    String s = getContent().getContent_start();
    if (s != null)
    {
      // At most one replacement runs; any other ordering leaves every button in its inactive
      // class.
      if (ordering == -3)
        s = s.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
      // these orderings mark the nearest-first button as active
      else if (ordering == 9999)
        s = s.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
      else if (ordering == 91011121)
        s = s.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
      else if (ordering == 12345678)
        s = s.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
    }
    else
      s = "";

    for (Offer offer : offers)
    {
      s += buildListItem(offer);
    }
    // Items are appended after the possibly altered start content and before the end content; the
    // result is stored as the body part.
    s = s.concat(getContent().getContent_end());
    setContentPart(Enums.PagePartName.ptnBody, s);
  }
  
  /* (non-Javadoc)
   * @see hu.jalmetra.EContentViewer.Pages.PageBase#renderDeviceReadyScript()
   */
  @Override
  protected void renderDeviceReadyScript()
  {
    super.renderDeviceReadyScript();
    StringBuilder sb = new StringBuilder();
    // The handler swaps the off and on classes on each tap. Returning false in jQuery stops both
    // the default action and bubbling, so a tapped button does not also trigger its list item's
    // click handler.
    sb.append("$('.off,.on').click(function() {");
    sb.append("   if ($(this).hasClass('off')) {");
    sb.append("     $(this).removeClass('off').addClass('on');");
    sb.append("   }");
    sb.append("   else if ($(this).hasClass('on')) {");
    sb.append("     $(this).removeClass('on').addClass('off');");
    sb.append("   }");
    sb.append("   return false;");
    sb.append("});");
    // This is the same test buildListItem uses, so the attributes that the handler reads match the
    // way the items were built.
    if (listItem != null && listItem.getId() != 0)
      sb.append("$('li').click(function(){MyPlugin.navigateOfferContent($(this).closest('li').attr('offer_id'), $(this).closest('li').attr('content_id'));});");
    else
      sb.append("$('li').click(function(){MyPlugin.linkMe($(this).closest('li').attr('content_id'));});");
    
    setContentPart(Enums.PagePartName.ptnDeviceReadyScript, sb.toString());
  }

}
