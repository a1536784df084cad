/*
 * Fills an offer detail template with the offer's image, texts and link buttons by replacing
 * HTML-comment placeholders one after another. Extra links come from offer.getAdditionalUrls,
 * split by numeric type through Url.getUrlsByType. The prize and borrow slots use only the first
 * link of their type, while the homepage, social, wiki, ticket, booking and webshop slots get one
 * block per link. The finished string comes from the last replacement, and an empty string is
 * returned when no offer is loaded.
 */
package hu.jalmetra.somogyikonyvtar.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Url;
import hu.jalmetra.EContentViewer.db.Conn;

import java.io.File;
import java.util.List;

public class CPOffer extends hu.jalmetra.EContentViewer.Pages.CPOffer {

    public CPOffer(int contentId, String lang, int offerId) {
        super(contentId, lang, offerId);
    }

    @Override
    protected String buildOfferHtml(String html) {
        // Stays empty when offer is null, so the caller gets no body rather than the raw template.
        String bodyContent = "";

        if (offer != null) {
            List<Url> prizeUrl = Url.getUrlsByType(offer.getAdditionalUrls(), 15);
            // Filled only when the first type-15 URL has a non-empty label; otherwise the
            // placeholder comment stays and renders nothing.
            if (prizeUrl != null && !prizeUrl.isEmpty() && !prizeUrl.get(0).label.isEmpty()) {
                html = html.replace("<!-- PH_BLOCK_PRIZE_PH -->", "<div class=\"prize simple text block\"><a href=\"" + prizeUrl.get(0).url + "\"><div class=\"icon\"></div><div class=\"content\"><div class=\"description\">" + prizeUrl.get(0).label + "</div><div class=\"plain text action button\"></div></div></a></div>");
            }

            // With thumbnail downloads enabled, the image is the local file
            // <offerImagesDir>/<id>.png. Otherwise the remote thumbnail URL is used, and it is
            // hidden with display none when Conn.isOnline() returns 0.
            if (Conn.OFFERS_DOWNLOAD_THUMBNAILS) {
                String thumbUrl = ApplicationContext.getOfferImagesDir() + File.separator + offer.getId() + ".png";
                html = html.replace("<!-- PH_BR_IMAGE_PH -->", "<img src=\"" + thumbUrl + "\" />");
            }
            else {
                if (Conn.isOnline() != 0)
                    html = html.replace("<!-- PH_BR_IMAGE_PH -->", "<img src=\"" + offer.getThumbnail() + "\" />");
                else
                    html = html.replace("<!-- PH_BR_IMAGE_PH -->", "<img src=\"" + offer.getThumbnail() + "\" style=\"display: none;\" />");
            }

            html = html.replace("<!-- PH_BR_TITLE_PH -->", offer.getName());

            String shortDesc;
            // Null descriptions become empty strings because String.replace throws on a null
            // replacement.
            if (offer.getShortDescription() != null)
                shortDesc = offer.getShortDescription();
            else
                shortDesc = "";
            html = html.replace("<!-- PH_SHORT_DESCRIOPTION_PH -->", shortDesc);

            String longDesc;
            if (offer.getLongDescription() != null)
                longDesc = offer.getLongDescription();
            else
                longDesc = "";
            html = html.replace("<!-- PH_BR_DESC_PH -->", longDesc);

            List<Url> urlsOfDownloadBorrow = Url.getUrlsByType(offer.getAdditionalUrls(), 10);
            // The first type-10 URL becomes the borrow link. Without one, a disabled anchor with
            // no href is rendered, so the button still appears.
            if (urlsOfDownloadBorrow != null && !urlsOfDownloadBorrow.isEmpty()) {
                String borrowButton = "<div class=\"round opac button\"><a href=\"" + urlsOfDownloadBorrow.get(0).url + "\"><div class=\"icon\"></div><div class=\"label\"></div></a></div>";
                html = html.replace("<!-- PH_BUTTONS_BORROW_PH -->", borrowButton);
            }
            else {
                String borrowButton = "<div class=\"round opac button\"><a class=\"disabled\"><div class=\"icon\"></div><div class=\"label\"></div></a></div>";
                html = html.replace("<!-- PH_BUTTONS_BORROW_PH -->", borrowButton);
            }

            // The gallery button calls linkNative with show_gallery and appears only when the
            // offer has at least one gallery.
            if (offer.getGalleries() != null && !offer.getGalleries().isEmpty()) {
                String button = "<div class=\"round images button\"><a onClick=\"linkNative('show_gallery')\"><div class=\"icon\"></div><div class=\"label\"></div></a></div>";
                html = html.replace("<!-- PH_BUTTONS_GALLERY_PH -->", button);
            }

            // Each multi-link slot from here on replaces its placeholder even when it has no
            // links, which removes the placeholder. For two type-80 URLs, the homepage slot holds
            // two blocks, each an anchor to its url with the label as text.
            List<Url> homepageUrls = Url.getUrlsByType(offer.getAdditionalUrls(), 80);
            StringBuilder homepageButtons = new StringBuilder();
            if (homepageUrls != null) {
                for (Url url : homepageUrls) {
                    homepageButtons.append("<div class=\"homepage simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            html = html.replace("<!-- PH_BLOCK_HOMEPAGE_PH -->", homepageButtons.toString());

            // Type-20 links fill the facebook-classed blocks, one per URL, in list order.
            List<Url> facebookURLs = Url.getUrlsByType(offer.getAdditionalUrls(), 20);
            StringBuilder facebookButtons = new StringBuilder();
            for (Url url : facebookURLs) {
                facebookButtons.append("<div class=\"facebook simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                        .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
            }
            html = html.replace("<!-- PH_BLOCK_FACEBOOK_PH -->", facebookButtons.toString());

            // Type-60 links fill the instagram-classed blocks the same way.
            List<Url> instaURLs = Url.getUrlsByType(offer.getAdditionalUrls(), 60);
            StringBuilder instaButtons = new StringBuilder();
            for (Url url : instaURLs) {
                instaButtons.append("<div class=\"instagram simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                        .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
            }
            html = html.replace("<!-- PH_BLOCK_INSTAGRAM_PH -->", instaButtons.toString());

            // Type-40 links go to the youtube blocks, and below them type-90 links go to the
            // wikipedia blocks.
            List<Url> youtubeUrls = Url.getUrlsByType(offer.getAdditionalUrls(), 40);
            StringBuilder youtubeButtons = new StringBuilder();
            if (youtubeUrls != null) {
                for (Url url : youtubeUrls) {
                    youtubeButtons.append("<div class=\"youtube simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            html = html.replace("<!-- PH_BLOCK_YOUTUBE_PH -->", youtubeButtons.toString());

            List<Url> wikiUrls = Url.getUrlsByType(offer.getAdditionalUrls(), 90);
            StringBuilder wikiButtons = new StringBuilder();
            if (wikiUrls != null) {
                for (Url url : wikiUrls) {
                    wikiButtons.append("<div class=\"wikipedia simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            html = html.replace("<!-- PH_BLOCK_WIKIPEDIA_PH -->", wikiButtons.toString());

            // Ticket blocks take type 70 and booking blocks take type 71, each built with the same
            // markup pattern.
            List<Url> ticketUrls = Url.getUrlsByType(offer.getAdditionalUrls(), 70);
            StringBuilder ticketButtons = new StringBuilder();
            if (ticketUrls != null) {
                for (Url url : ticketUrls) {
                    ticketButtons.append("<div class=\"ticket simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            html = html.replace("<!-- PH_BLOCK_TICKET_PH -->", ticketButtons.toString());

            List<Url> bookingUrls = Url.getUrlsByType(offer.getAdditionalUrls(), 71);
            StringBuilder bookingButtons = new StringBuilder();
            if (bookingUrls != null) {
                for (Url url : bookingUrls) {
                    bookingButtons.append("<div class=\"booking simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            html = html.replace("<!-- PH_BLOCK_BOOKING_PH -->", bookingButtons.toString());

            // Webshop blocks take type-120 links.
            List<Url> webshopUrls = Url.getUrlsByType(offer.getAdditionalUrls(), 120);
            StringBuilder webshopButtons = new StringBuilder();
            if (webshopUrls != null) {
                for (Url url : webshopUrls) {
                    webshopButtons.append("<div class=\"webshop simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            html = html.replace("<!-- PH_BLOCK_WEBSHOP_PH -->", webshopButtons.toString());

            List<Url> twitterURLs = Url.getUrlsByType(offer.getAdditionalUrls(), 30);
            StringBuilder twitterButtons = new StringBuilder();
            if (twitterURLs != null) {
                for (Url url : twitterURLs) {
                    twitterButtons.append("<div class=\"twitter simple white text block\"><a href=\"").append(url.url).append("\"><div class=\"icon\"></div><div class=\"content\">")
                            .append(url.label).append("<div class=\"plain text action button\"></div></div></a></div>");
                }
            }
            // Only this final replacement is assigned to bodyContent, which is what the method
            // returns. Any slot filled after this line would not reach the result.
            bodyContent = html.replace("<!-- PH_BLOCK_TWITTER_PH -->", twitterButtons.toString());
        }

        return bodyContent;
    }
}
