/*
 * Holds a read-only prize catalogue: prizes keyed by an id string, prize lists grouped by category
 * and by tag, and the category list. The constructor wraps each incoming collection in an
 * unmodifiable view, including each per-category and per-tag list. When Constants.isDebug() is
 * true, it then logs the category breakdown built by describeCategories. findPrizeById searches by
 * numeric prize id rather than by map key.
 */
package com.bradeza.app.data;

import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CP_Prizes implements Serializable {

    public final Map<String,CP_Prize> prizesById;
    public final Map<String,List<CP_Prize>> prizesByCategory;
    public final Map<String,List<CP_Prize>> prizesByTag;
    public final List<CP_Prize_Category> categories;

    public CP_Prizes(
            Map<String, CP_Prize> prizesById,
            Map<String, List<CP_Prize> > prizesByCategory,
            Map<String, List<CP_Prize> > prizesByTag,
            List<CP_Prize_Category> categories)
    {
        super();
        // Collections.unmodifiableMap returns a view, not a copy, so a later change to the passed
        // map by the caller shows through here.
        this.prizesById = Collections.unmodifiableMap(prizesById);

        // The outer map is rebuilt so that each list value can be replaced by an unmodifiable
        // view. A null list value makes Collections.unmodifiableList throw NullPointerException.
        Map<String, List<CP_Prize> > prizesByCategory2 =
                new HashMap< String, List<CP_Prize> >();

        for(Iterator<String> iter = prizesByCategory.keySet().iterator();
                iter.hasNext(); )
        {
            String key = iter.next();
            prizesByCategory2.put(key, Collections.unmodifiableList(prizesByCategory.get(key)));
        }
        this.prizesByCategory = Collections.unmodifiableMap(prizesByCategory2);

        Map<String, List<CP_Prize> > prizesByTag2 =
                new HashMap< String, List<CP_Prize> >();

        for(Iterator<String> iter = prizesByTag.keySet().iterator();
                iter.hasNext(); )
        {
            String key = iter.next();
            prizesByTag2.put(key, Collections.unmodifiableList(prizesByTag.get(key)));
        }
        this.prizesByTag = Collections.unmodifiableMap(prizesByTag2);

        this.categories = Collections.unmodifiableList(categories);

        // This runs last because describeCategories reads the prizesByCategory field, which must
        // already be assigned.
        if (Constants.isDebug())
            Logging.logInfo(CP_Prizes.class.getName() + ": Prizes by category:\n" + describeCategories("\t"), new Object[0]);
    }

    /**
     * Builds one line per category key, joined by newlines with none at the end: indent, the
     * quoted key, then the count and ids. For example, prizes 5 and 9 give indent + quoted key +
     * ": 2 prizes: #5, #9", and an empty list gives "0 prizes". Key order follows the HashMap and
     * is not fixed.
     */
    public String describeCategories(String indent) {

        final StringBuilder content = new StringBuilder();

        boolean firstTime = true;
        for (Iterator<String> iter = prizesByCategory.keySet().iterator();
                iter.hasNext(); ) {

            if (firstTime)
                firstTime = false;
            else
                content.append('\n');

            String key = iter.next();
            content.append(indent);
            content.append(StringUtil.quote(key));
            content.append(": ");

            List<CP_Prize> prizes =  prizesByCategory.get(key);
            if (prizes == null) {
                content.append("NULL!!!");
                continue;
            }
            content.append(prizes.size());
            content.append(" prizes");
            Iterator<CP_Prize> prizeIter = prizes.iterator();
            if (prizeIter.hasNext()) {
                content.append(": #");
                content.append(prizeIter.next().prizeId);
            }
                while (prizeIter.hasNext()) {
                content.append(", #");
                content.append(prizeIter.next().prizeId);
            }
        }
        return content.toString();

    }

    @Override
    public String toString() {
        return CP_Prizes.class.getSimpleName() + ": " +
                prizesById.size() + " prizes in " +
                prizesByCategory.size() + " cateogries";
    }

    /**
     * Walks every prize instead of using the map, since the map is keyed by string. Returns the
     * first prize whose prizeId equals the argument, or null when none does.
     */
    public CP_Prize findPrizeById(long prizeId) {
        for (CP_Prize prize : prizesById.values())
            if (prizeId == prize.prizeId)
                return prize;
        return null;
    }

}
