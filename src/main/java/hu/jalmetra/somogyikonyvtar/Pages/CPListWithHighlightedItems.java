/*
 * Renders a parent page followed by its child content items. The children are filtered by the
 * user's login state and, when a location fix is ready, sorted by distance, with each child's
 * distance written into its HTML. The class also supplies category-highlighted offers and their
 * card markup to the base list page. renderBody stores the final children in listItems and records
 * their next pages under the parent's id in ApplicationContext.parentNextPages.
 */
package hu.jalmetra.somogyikonyvtar.Pages;

import android.location.Location;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.Pages.SearchPage;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.Bean.PageParam;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.PageParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CPListWithHighlightedItems extends hu.jalmetra.EContentViewer.Pages.CPListWithHighlightedItems{

    /**
     * Children in the order last rendered; null until renderBody has run.
     */
    ArrayList<Content> listItems;

    private boolean showEvents = false;
    private boolean showOffers = false;

    public CPListWithHighlightedItems(int contentId, String lang, boolean showEvents, boolean showOffers) {
        super(contentId, lang, showEvents, showOffers);
        this.showEvents = showEvents;
        this.showOffers = showOffers;
    }

    @Override
    public ArrayList<Content> getListItems() {
        return listItems;
    }

    private static final String EVENT_CARD_TYPE_LARGE = "large-card";
    private static final String EVENT_CARD_TYPE_SMALL = "small-card";
    private static final String HIGHTLIGHTED_EVENT_SELECTION_MODE_CATEGORY = "category";
    private static final String HIGHTLIGHTED_EVENT_SELECTION_MODE_PARAMS = "params";

    @Override
    protected List<Offer> getOffers() {
        // Offers come from the category-highlighted selection in the page language.
        return OfferDAO.getInstance(getContext()).selectCategoryHighlightedOffers(lang);
    }

    @Override
    protected String buildOfferCards(List<Offer> items) {
        StringBuilder cardsHtml = new StringBuilder();
        cardsHtml.append("<div class=\"cards\">");

        for (Offer item : items) {
            cardsHtml.append(String.format("<a class=\"item\" onclick=\"navigateOfferContent(%d, %d)\">", item.getId(), ApplicationContext.getOfferPage()))
                    .append("<div class=\"image\">")
                    .append("<img src=\"")
                    .append(ApplicationContext.getOfferImagesDir()).append(File.separator).append(item.getId()).append(".png")
                    .append("\"/>")
                    .append("</div>")
                    .append("<div class=\"content\">")
                    .append("<div class=\"title\">")
                    .append(item.getName())
                    .append("</div>")
                    .append("</div>")
                    .append("</a>");

        }

        cardsHtml.append("</div>");
        return cardsHtml.toString();
    }

    @Override
    protected void renderBody() {
        // Read once per render; each child filter below uses this value.
        Boolean loggedIn = Prefs.isLoggedIn(ApplicationContext.getInstance());

        StringBuilder result = new StringBuilder();

        if (getContent().getContent_start() != null) {
            result.append(getContent().getContent_start());
        }

        ContentToContentDAO contentToContentDAO = ContentToContentDAO.getInstance(getContext());

        ArrayList<Content> children = contentToContentDAO.getChildren(getContent().getId(), getLang());

        ArrayList<Content> newchildren = new ArrayList<>();

        // Children without a login_item param are always shown. When logged in, value 1 shows the
        // child, and value 3 shows it only if the RSS feed named by its login_item_rss_feed param
        // has at least one item. When logged out, only value 2 shows it. Any other value hides the
        // child.
        for (Content content : children) {
            PageParam pageParam = PageParamDAO.getInstance(ApplicationContext.getAppContext()).selectByKey(content.getId(), "login_item");

            if (pageParam != null) {
                if (loggedIn) {
                    if (pageParam.getValue().equals("1")) {
                        newchildren.add(content);
                    }

                    if (pageParam.getValue().equals("3")) {
                        PageParam pageParam2 = PageParamDAO.getInstance(ApplicationContext.getAppContext()).selectByKey(content.getId(), "login_item_rss_feed");

                        if (pageParam2 != null && RssFeedItemsDAO.getInstance(ApplicationContext.getAppContext()).countRSSfeeditem(pageParam2.getValue()) > 0) {
                            newchildren.add(content);
                        }
                    }
                }
                else {
                    if (pageParam.getValue().equals("2")) {
                        newchildren.add(content);
                    }
                }
            }
            else {
                newchildren.add(content);
            }
        }

        children = newchildren;

        ArrayList<Integer> nextPages = new ArrayList<>();

        // Next pages are collected in filtered order, before any distance sorting below.
        for (Content item : children) {
            nextPages.add(item.getNextPage());
        }

        ApplicationContext.parentNextPages.append(getContent().getId(), nextPages);

        // Sorting goes through a TreeMap keyed by distance in metres. Children without coordinates
        // drop out of the list, and when two children are at exactly the same distance only the
        // later one is kept.
        if (locationReady) {
            String distance;
            TreeMap<Float, Content> distanceItemMap = new TreeMap<>();

            for (Content chItem : children) {
                GpsCoordinates gpsCoordinates = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectFirstByContentId(chItem.getId());

                if (gpsCoordinates != null) {
                    Location locationB = new Location("");
                    locationB.setLatitude(gpsCoordinates.getGpsLat());
                    locationB.setLongitude(gpsCoordinates.getGpsLng());

                    // Worked example: 1534.7 m formats as 1.5 km, with the default locale's
                    // decimal separator. 850.6 m becomes 850 m because the int cast truncates.
                    float meters = MyLocation.myLocation.distanceTo(locationB);
                    distanceItemMap.put(meters, chItem);

                    String newContent = chItem.getContent_start();

                    if (meters >= 1000) {
                        distance = String.format("%.1f", meters / 1000) + " km";
                    } else {
                        distance = (int) meters + " m";
                    }

                    // A child with no start content stays null; the loop below skips it.
                    if (newContent != null) {
                        newContent = newContent.replace("@DISTANCE@", distance);
                        // Fills the @DISTANCE@ marker and swaps the distance_hide class for
                        // distance in the child's start content.
                        newContent = newContent.replace("distance_hide", "distance");

                        chItem.setContent_start(newContent);
                    }
                }
            }

            children = new ArrayList<>(distanceItemMap.values());

            // Clearing the flag here and in CPDynamicList and SearchPage makes later renders keep
            // the unsorted order until the flag is set again.
            locationReady = false;
            CPDynamicList.locationReady = false;
            SearchPage.locationReady = false;
        }

        for (Content child : children) {
            if (child.getContent_start() != null) {
                result.append(child.getContent_start());
            }
        }

        if (getContent().getContent_end() != null) {
            result.append(getContent().getContent_end());
        }

        setContentPart(Enums.PagePartName.ptnBody, result.toString());
        // Assigned last so getListItems returns the same filtered and possibly sorted children
        // whose HTML was just rendered.
        listItems = children;
    }
}
