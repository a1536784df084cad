/*
 * Overrides the base factory's page loaders so that about, highlighted-list, single offer, offer
 * list and game pages come from this package's page classes. Every argument is passed through
 * unchanged.
 */
package hu.jalmetra.somogyikonyvtar.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.Pages.PageBase;

import java.util.List;

/**
 * Factory class for generating content pages.
 */
public class PageFactory extends hu.jalmetra.EContentViewer.Pages.PageFactory
{

  /**
   * The context only goes to the base factory; none of the loaders here read it.
   */
  public PageFactory(Context aContext)
  {
    super(aContext);
  }
  
  /* (non-Javadoc)
   * @see hu.jalmetra.EContentViewer.Pages.PageFactory#loadAboutPage(int, java.lang.String)
   */
  @Override
  public PageBase loadAboutPage(int aPageId, String aLang)
  {
    return new CPAbout(aPageId, aLang);
  }
  
    /* (non-Javadoc)
   * @see hu.jalmetra.EContentViewer.Pages.PageFactory#loadListWithHighlightedItemsPage(int, java.lang.String, boolean, boolean)
   */
  @Override
  public PageBase loadListWithHighlightedItemsPage(int aPageId, String aLang, boolean aShowEvents, boolean aShowOffers)
  {
    return new CPListWithHighlightedItems(aPageId, aLang, aShowEvents, aShowOffers);
  }

  /* (non-Javadoc)
   * @see hu.jalmetra.EContentViewer.Pages.PageFactory#loadOfferPage(int, java.lang.String, int)
   */
  @Override
  public PageBase loadOfferPage(int aPageId, String aLang, int aOfferId)
  {
    return new CPOffer(aPageId, aLang, aOfferId);
  }

  /**
   * The ids and ordering code go straight to CPOffers, whose constructor queries each offer, so
   * calling this method already hits the database.
   */
  @Override
  public PageBase loadOffersPage(int aPageId, String aLang, List<Integer> aOfferIds, int aOrdering)
  {
    return new CPOffers(aPageId, aLang, aOfferIds, aOrdering);
  }

  @Override
  public PageBase loadGamePage(int aPageId, String aLang, int aGameId)
  {
    return new CPGame(aPageId, aLang, aGameId);
  }

}
