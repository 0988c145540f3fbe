/*
 * Implements SearchItemManager from fixed data held in this class rather than from a remote
 * lookup. Term suggestions are built on the spot from the typed text and passed straight to the
 * caller's SearchItemCallback. Locality results come from a JSON response kept as a string field.
 * getLocalities parses that JSON through the shared Jackson mapper on first use and keeps the list
 * in cacheList, so later calls return the same list without parsing again.
 */
package com.melsavia.autocomplete.mock;

import android.content.Context;

import com.melsavia.Jackson;
import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.autocomplete.AutoCompleteTerm;
import com.melsavia.autocomplete.SearchItemCallback;
import com.melsavia.autocomplete.SearchItemManager;
import com.melsavia.models.Locality;
import com.melsavia.models.ResultWrapper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class MockSearchItemManager implements SearchItemManager {

    /**
     * A complete search response: a top-level object whose "hits" array holds locality records
     * with county, clon, clat, name and id fields, followed by "meta" and "responsestatus"
     * entries. getJsonItems reads only the hits into Locality objects through ResultWrapper, so
     * the other top-level entries do not reach callers. Field names here must match what Locality
     * and ResultWrapper map, or parsing fails and getLocalities returns null.
     */
    private String localityJsonString = "{\"hits\": [{\"county\": \"Swansea\", \"clon\": -3.88, \"clat\": 51.65, \"name\": \"Lon Las\", \"id\": 535879}, {\"county\": \"Gloucestershire\", \"clon\": -2.113624, \"clat\": 51.997664, \"name\": \"Longdon\", \"id\": 536017}, {\"county\": \"Aberdeenshire\", \"clon\": -1.98, \"clat\": 57.61, \"name\": \"Lonmay\", \"id\": 536161}, {\"county\": \"Greater London\", \"clon\": -0.11, \"clat\": 51.51, \"name\": \"London\", \"id\": 535887}, {\"county\": \"Gloucestershire\", \"clon\": -2.34, \"clat\": 51.8, \"name\": \"Longney\", \"id\": 536086}, {\"county\": \"Staffordshire\", \"clon\": -1.88, \"clat\": 52.72, \"name\": \"Longdon\", \"id\": 536019}, {\"county\": \"Oxfordshire\", \"clon\": -1.61, \"clat\": 51.6, \"name\": \"Longcot\", \"id\": 536002}, {\"county\": \"Staffordshire\", \"clon\": -1.88596, \"clat\": 53.17791, \"name\": \"Longnor\", \"id\": 536089}, {\"county\": \"Brighton & Hove\", \"clon\": -2.883266, \"clat\": 53.777259, \"name\": \"Longton\", \"id\": 536139}, {\"county\": \"Stoke-on-Trent\", \"clon\": -2.12414, \"clat\": 52.98078, \"name\": \"Longton\", \"id\": 536140}, {\"county\": \"Hereford & Worcester\", \"clon\": -2.23, \"clat\": 51.99, \"name\": \"Long Green\", \"id\": 535934}, {\"county\": \"Hereford & Worcester\", \"clon\": -2.35, \"clat\": 52.36, \"name\": \"Long Bank\", \"id\": 535907}, {\"county\": \"Derbyshire\", \"clon\": -1.284698, \"clat\": 52.909056, \"name\": \"Long Eaton\", \"id\": 535929}, {\"county\": \"Oldham\", \"clon\": -2.12, \"clat\": 53.55, \"name\": \"Long Sight\", \"id\": 535965}, {\"county\": \"Bath & North East Somerset\", \"clon\": -2.43, \"clat\": 51.33, \"name\": \"Longhouse\", \"id\": 536065}, {\"county\": \"North Yorkshire\", \"clon\": -1.66, \"clat\": 54.0, \"name\": \"Longscales\", \"id\": 536111}, {\"county\": \"Aberdeenshire\", \"clon\": -1.83, \"clat\": 57.44, \"name\": \"Longhaven\", \"id\": 536052}, {\"county\": \"Staffordshire\", \"clon\": -2.13, \"clat\": 52.73, \"name\": \"Longridge\", \"id\": 536102}, {\"county\": \"Coventry\", \"clon\": -1.4864, \"clat\": 52.44725, \"name\": \"Longford\", \"id\": 536034}, {\"county\": \"Derbyshire\", \"clon\": -1.62, \"clat\": 52.93, \"name\": \"Longlane\", \"id\": 536070}, {\"county\": \"Cambridgeshire\", \"clon\": -0.28, \"clat\": 52.56, \"name\": \"Longthorpe\", \"id\": 536137}, {\"county\": \"North Yorkshire\", \"clon\": -0.97, \"clat\": 53.74, \"name\": \"Long Drax\", \"id\": 535926}, {\"county\": \"Derbyshire\", \"clon\": -1.67, \"clat\": 53.09, \"name\": \"Longcliffe\", \"id\": 536000}, {\"county\": \"Surrey\", \"clon\": -0.59, \"clat\": 51.37, \"name\": \"Longcross\", \"id\": 536008}, {\"county\": \"Derbyshire\", \"clon\": -1.67625, \"clat\": 52.93397, \"name\": \"Longford\", \"id\": 536035}, {\"county\": \"West Yorkshire\", \"clon\": -1.824516, \"clat\": 53.64285, \"name\": \"Longwood\", \"id\": 536156}, {\"county\": \"Edinburgh\", \"clon\": -3.26, \"clat\": 55.91, \"name\": \"Longstone\", \"id\": 536125}, {\"county\": \"Staffordshire\", \"clon\": -2.06, \"clat\": 53.08, \"name\": \"Longsdon\", \"id\": 536112}, {\"county\": \"Aberdeenshire\", \"clon\": -1.95, \"clat\": 57.51, \"name\": \"Longside\", \"id\": 536116}, {\"county\": \"Bradford\", \"clon\": -1.89, \"clat\": 53.85, \"name\": \"Long Lee\", \"id\": 535942}, {\"county\": \"Gloucestershire\", \"clon\": -2.21, \"clat\": 51.87, \"name\": \"Longlevens\", \"id\": 536073}, {\"county\": \"Gloucestershire\", \"clon\": -2.45012, \"clat\": 51.86597, \"name\": \"Longhope\", \"id\": 536060}, {\"county\": \"Aberdeenshire\", \"clon\": -2.661124, \"clat\": 57.516172, \"name\": \"Longhill\", \"id\": 536055}, {\"county\": \"Brighton & Hove\", \"clon\": -2.597219, \"clat\": 53.83296, \"name\": \"Longridge\", \"id\": 536099}, {\"county\": \"West Yorkshire\", \"clon\": -1.927281, \"clat\": 53.704083, \"name\": \"Longroyd\", \"id\": 536110}, {\"county\": \"Hereford & Worcester\", \"clon\": -2.99, \"clat\": 51.94, \"name\": \"Longtown\", \"id\": 536145}, {\"county\": \"Oxfordshire\", \"clon\": -1.43, \"clat\": 51.68, \"name\": \"Longworth\", \"id\": 536158}, {\"county\": \"Hampshire\", \"clon\": -1.5, \"clat\": 51.13, \"name\": \"Longstock\", \"id\": 536123}, {\"county\": \"St Helens\", \"clon\": -2.72, \"clat\": 53.51, \"name\": \"Longshaw\", \"id\": 536114}, {\"county\": \"Newcastle upon Tyne\", \"clon\": -1.59, \"clat\": 55.0, \"name\": \"Longbenton\", \"id\": 535985}, {\"county\": \"Perth & Kinross\", \"clon\": -3.11475, \"clat\": 56.45819, \"name\": \"Longforgan\", \"id\": 536045}, {\"county\": \"Stockton-on-Tees\", \"clon\": -1.41, \"clat\": 54.53, \"name\": \"Longnewton\", \"id\": 536085}, {\"county\": \"Falkirk\", \"clon\": -3.88574, \"clat\": 55.996761, \"name\": \"Longcroft\", \"id\": 536005}, {\"county\": \"Gloucestershire\", \"clon\": -2.24, \"clat\": 51.87, \"name\": \"Longford\", \"id\": 536036}, {\"county\": \"Poole\", \"clon\": -1.98, \"clat\": 50.71, \"name\": \"Longfleet\", \"id\": 536032}, {\"county\": \"Hampshire\", \"clon\": -0.857376, \"clat\": 51.03983, \"name\": \"Longmoor\", \"id\": 536081}, {\"county\": \"Hampshire\", \"clon\": -1.38, \"clat\": 51.19, \"name\": \"Longparish\", \"id\": 536094}, {\"county\": \"Gloucestershire\", \"clon\": -2.17, \"clat\": 51.77, \"name\": \"Longridge\", \"id\": 536100}, {\"county\": \"Cambridgeshire\", \"clon\": -0.09, \"clat\": 52.17, \"name\": \"Longstowe\", \"id\": 536131}, {\"county\": \"Staffordshire\", \"clon\": -2.22, \"clat\": 53.03, \"name\": \"Longport\", \"id\": 536098}, {\"county\": \"Peterborough\", \"clon\": -0.279, \"clat\": 52.572, \"name\": \"Longthorpe Tower\", \"id\": 424272}, {\"county\": \"East Riding of Yorkshire\", \"clon\": -0.29, \"clat\": 53.86, \"name\": \"Long Riston\", \"id\": 535961}, {\"county\": \"Gloucestershire\", \"clon\": -2.154636, \"clat\": 51.638835, \"name\": \"Long Furlong\", \"id\": 535930}, {\"county\": \"Northamptonshire\", \"clon\": -1.07855, \"clat\": 52.30266, \"name\": \"Long Buckby\", \"id\": 535912}, {\"county\": \"Lincolnshire\", \"clon\": 0.11, \"clat\": 52.77, \"name\": \"Long Sutton\", \"id\": 535970}, {\"county\": \"Hampshire\", \"clon\": -0.95, \"clat\": 51.21, \"name\": \"Long Sutton\", \"id\": 535969}, {\"county\": \"Hereford & Worcester\", \"clon\": -2.23, \"clat\": 52.04, \"name\": \"Longdon Heath\", \"id\": 536021}, {\"county\": \"Aberdeenshire\", \"clon\": -2.45, \"clat\": 57.64, \"name\": \"Longmanhill\", \"id\": 536078}, {\"county\": \"Hereford & Worcester\", \"clon\": -2.26, \"clat\": 52.04, \"name\": \"Longdon Hill End\", \"id\": 536022}, {\"county\": \"Staffordshire\", \"clon\": -2.22, \"clat\": 53.04, \"name\": \"Longbridge Hayes\", \"id\": 535993}, {\"county\": \"Staffordshire\", \"clon\": -2.22, \"clat\": 52.79, \"name\": \"Long Compton\", \"id\": 535917}, {\"county\": \"Leicestershire\", \"clon\": -1.28, \"clat\": 52.8, \"name\": \"Long Whatton\", \"id\": 535975}, {\"county\": \"North Yorkshire\", \"clon\": -1.54, \"clat\": 54.27, \"name\": \"Londonderry\", \"id\": 535898}, {\"county\": \"East Riding of Yorkshire\", \"clon\": -0.69, \"clat\": 53.89, \"name\": \"Londesborough\", \"id\": 535885}, {\"county\": \"Derbyshire\", \"clon\": -1.67, \"clat\": 52.92, \"name\": \"Longfordlane\", \"id\": 536044}, {\"county\": \"Cambridgeshire\", \"clon\": 0.03, \"clat\": 52.27, \"name\": \"Longstanton\", \"id\": 536121}, {\"county\": \"North Yorkshire\", \"clon\": -1.23, \"clat\": 53.95, \"name\": \"Long Marston\", \"id\": 535946}, {\"county\": \"North Yorkshire\", \"clon\": -2.26, \"clat\": 54.01, \"name\": \"Long Preston\", \"id\": 535960}, {\"county\": \"Gloucestershire\", \"clon\": -2.14, \"clat\": 51.62, \"name\": \"Long Newnton\", \"id\": 535955}, {\"county\": \"Leicestershire\", \"clon\": -0.93, \"clat\": 52.83, \"name\": \"Long Clawson\", \"id\": 535915}, {\"county\": \"Surrey\", \"clon\": -0.33, \"clat\": 51.38, \"name\": \"Long Ditton\", \"id\": 535924}, {\"county\": \"Oxfordshire\", \"clon\": -1.22, \"clat\": 51.63, \"name\": \"Long Wittenham\", \"id\": 535977}, {\"county\": \"Milton Keynes\", \"clon\": -0.84, \"clat\": 52.11, \"name\": \"Long Street\", \"id\": 535968}, {\"county\": \"Gloucestershire\", \"clon\": -1.75, \"clat\": 51.95, \"name\": \"Longborough\", \"id\": 535986}, {\"county\": \"Derbyshire\", \"clon\": -1.53, \"clat\": 53.08, \"name\": \"Longway Bank\", \"id\": 536150}, {\"county\": \"Hampshire\", \"clon\": -0.866, \"clat\": 51.071, \"name\": \"Longmoor Camp\", \"id\": 420863}, {\"county\": \"Stoke-on-Trent\", \"clon\": -2.196931, \"clat\": 53.048597, \"name\": \"Longbridge Hayes\", \"id\": 535994}, {\"county\": \"Nottinghamshire\", \"clon\": -0.75894, \"clat\": 52.99489, \"name\": \"Long Bennington\", \"id\": 535910}, {\"county\": \"Lincolnshire\", \"clon\": -0.76, \"clat\": 52.98, \"name\": \"Long Bennington\", \"id\": 535909}, {\"county\": \"Oxfordshire\", \"clon\": -1.4, \"clat\": 51.82, \"name\": \"Long Hanborough\", \"id\": 535936}, {\"county\": \"Derbyshire\", \"clon\": -1.34, \"clat\": 53.23, \"name\": \"Long Duckmanton\", \"id\": 535927}, {\"county\": \"Doncaster\", \"clon\": -1.09, \"clat\": 53.54, \"name\": \"Long Sandall\", \"id\": 535963}, {\"county\": \"Cambridgeshire\", \"clon\": 0.25, \"clat\": 52.23, \"name\": \"Long Meadow\", \"id\": 535950}, {\"county\": \"York\", \"clon\": -0.672286, \"clat\": 53.865755, \"name\": \"Londesborough\", \"id\": 535886}, {\"county\": \"Gloucestershire\", \"clon\": -2.27, \"clat\": 51.91, \"name\": \"Longridge End\", \"id\": 536104}, {\"county\": \"London\", \"clon\": -0.08531, \"clat\": 51.50841, \"name\": \"London Bridge\", \"id\": 565757}, {\"county\": \"Leicestershire\", \"clon\": -1.3, \"clat\": 52.8, \"name\": \"Long Whatton Brook\", \"id\": 535976}], \"meta\": {\"totalhits\": 87, \"elaspedtime\": 0.009616851806640625}, \"responsestatus\": 200}";
    
    /**
     * Set once in the constructor from Jackson.getMapper() and used only by getJsonItems, so every
     * parse uses the same mapper configuration.
     */
    private final ObjectMapper mapper;
    /**
     * Stays null until getLocalities first parses the JSON. An empty list counts the same as null,
     * so if parsing ever yields no hits, the next call parses again instead of keeping the empty
     * result.
     */
    private List<Locality> cacheList;
    
    /**
     * Guice creates the manager through this constructor. The mapper is fetched here rather than
     * on each parse, which is why the field can be final.
     */
    @Inject
    public MockSearchItemManager(final Context context) {
        this.mapper = Jackson.getMapper();
    }
    
    /**
     * Builds four suggestions by appending fixed suffixes to the typed text, in a fixed order kept
     * by the LinkedList. For example, "lon" gives "lonaa", "lonbb", "loncc" and "londd". An empty
     * term gives just the four suffixes. A null term would produce "nullaa" and so on, because
     * string concatenation turns null into the text "null".
     */
    public void setSearchItems(final String term, final SearchItemCallback searchItemCallback) {
        final List<AutoCompleteItem> items = new LinkedList<AutoCompleteItem>();
        items.add(new AutoCompleteTerm(term + "aa"));
        items.add(new AutoCompleteTerm(term + "bb"));
        items.add(new AutoCompleteTerm(term + "cc"));
        items.add(new AutoCompleteTerm(term + "dd"));
        // The callback runs on the calling thread before this method returns. It receives the
        // original term alongside the list so the receiver can match the results to the query that
        // produced them.
        searchItemCallback.setSearchItems(term, items);
        
    }
    
    public List<AutoCompleteItem> getItems(final String term) {
        throw new IllegalArgumentException("not yet implemented");
    }
    
    public void setSearchItems(final String term, final Locality currentLocality,
                               final SearchItemCallback searchItemCallback) {
        throw new IllegalArgumentException("not yet implemented");
    }
    
    /**
     * Returns every parsed locality for any term, with no filtering by the text. For example, a
     * first call with "Lon" parses the string, fills cacheList, and returns it. A later call with
     * "xyz" returns that same cached list.
     */
    public List<Locality> getLocalities(final String term) {
        try {
            // Parses only when nothing usable is cached. Both a null field and an empty list
            // trigger a fresh parse, so a call after a failed or empty parse tries again.
            if (this.cacheList == null || this.cacheList.size() == 0) {
                this.cacheList = getJsonItems(localityJsonString, Locality.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null, which they get only when parsing fails. A successful parse
            // always gives a list, possibly an empty one.
            return null;
        }
        // The same list object is handed out on every call after the first successful parse, so a
        // change one caller makes to it is seen by all later callers.
        return this.cacheList;
    }
    
    /**
     * Deserialises a ResultWrapper response and returns its hits as a list of the requested
     * element type. Errors from the mapper propagate to the caller as checked exceptions, which
     * getLocalities catches.
     */
    private <T> List<T> getJsonItems(final String jsonString, final Class<T> clazz) throws Exception
    {
        // A parametric type is needed because ResultWrapper is generic and Java erases its type
        // argument at runtime. Reading with ResultWrapper.class alone would leave Jackson no
        // element type, and the hits would come back as generic maps instead of instances of
        // clazz.
        final JavaType javatype = mapper.getTypeFactory().constructParametricType(ResultWrapper.class, clazz);
        final ResultWrapper<T> wrapper = mapper.readValue(jsonString, javatype);
        // A response whose hits entry is absent or null yields a new empty ArrayList. This method
        // therefore never returns null, which lets getLocalities treat null as meaning only "not
        // parsed yet or parse failed".
        final List<T> items = wrapper.getHits() == null ? new ArrayList<>() : wrapper.getHits();
        return items;
    }
    
}
