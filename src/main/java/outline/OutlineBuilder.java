/*
 * Loads an outline from a PDF dictionary and writes it back. The constructor wraps each referenced
 * dictionary in the items array as an OutlineItem keyed by reference, copies collapsed and
 * highlighted flags from the state dictionary, and rebuilds the hierarchy from the state's
 * children array with buildTree. apply then rewrites the items array, builds a fresh state
 * dictionary whose nesting writeItem serialises in the same form buildTree reads, and records
 * action entries. addActionEntry must run after apply has stored the new state dictionary.
 */
package outline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import pdf.AlarmCheckListener;
import pdf.PdfArray;
import pdf.PdfDictionary;
import pdf.PdfDocument;
import pdf.PdfObject;
import pdf.PdfString;
import pdf.RestoreFragment;
import pdf.UiRunnable;

public final class OutlineBuilder extends RestoreFragment {
    /**
     * Holds items placed by buildTree in tree order, titled groups included, followed by unplaced
     * items in map key order.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final boolean isOutline() {
        return true;
    }

    public OutlineBuilder(PdfDictionary pdfDictionary) {
        super(pdfDictionary);
        attach(pdfDictionary);
        PdfArray array = ((PdfDictionary) this.pdfObject).getArray(AlarmCheckListener.ITEMS_KEY);
        // With no items the builder keeps an empty list and never reads the state dictionary.
        if (array == null || array.isEmpty()) {
            return;
        }
        TreeMap treeMap = new TreeMap();
        for (int i = 0; i < array.size(); i++) {
            OutlineItem outlineItem = new OutlineItem(array.getDictionary(i).makeIndirect(((PdfDictionary) this.pdfObject).reference.document));
            // Marked unplaced, buildTree sets the flag back to true when the tree mentions the
            // reference.
            outlineItem.included = false;
            treeMap.put(outlineItem.getReference(), outlineItem);
        }
        PdfDictionary dictionary = ((PdfDictionary) this.pdfObject).getDictionary(AlarmCheckListener.STATE_KEY);
        // A missing or empty state dictionary leaves every item unplaced, so all of them are
        // appended below as a flat list.
        if (dictionary != null && dictionary.entries.size() != 0) {
            PdfArray collapsedRefs = dictionary.getArray(AlarmCheckListener.COLLAPSED_KEY);
            if (collapsedRefs != null) {
                for (int i2 = 0; i2 < collapsedRefs.size(); i2++) {
                    ((OutlineItem) treeMap.get((UiRunnable) collapsedRefs.get(i2, false))).expanded = false;
                }
            }
            PdfArray highlightedRefs = dictionary.getArray(AlarmCheckListener.HIGHLIGHT_KEY);
            if (highlightedRefs != null) {
                for (int i3 = 0; i3 < highlightedRefs.size(); i3++) {
                    ((OutlineItem) treeMap.get((UiRunnable) highlightedRefs.get(i3, false))).highlighted = true;
                }
            }
            PdfArray childrenArray = dictionary.getArray(AlarmCheckListener.CHILDREN_KEY);
            if (childrenArray != null && !childrenArray.isEmpty()) {
                buildTree(null, childrenArray, treeMap);
            }
        }
        // Items the tree never mentioned are still kept, after the placed ones, so apply writes
        // them out again.
        for (OutlineItem item : (Collection<OutlineItem>) treeMap.values()) {
            if (!item.included) {
                this.items.add(item);
            }
        }
    }

    /**
     * Emits an item as its reference followed by an array of its children, or a titled group as an
     * array starting with its title string. Example: A with children B and C gives refA, [refB,
     * refC], and a title T over B gives ["T", refB].
     */
    public static void writeItem(PdfArray pdfArray, OutlineItem outlineItem) {
        ArrayList arrayList;
        // Unplaced items are left out of the tree.
        if (!outlineItem.included) {
            return;
        }
        if (outlineItem.title == null) {
            pdfArray.add(((PdfDictionary) outlineItem.pdfObject).reference);
        }
        // A titled item with no children returns here, so an empty titled group writes nothing at
        // all.
        if (outlineItem.children == null) {
            arrayList = null;
        } else {
            arrayList = new ArrayList(outlineItem.children);
        }
        if (arrayList == null) {
            return;
        }
        PdfArray group = new PdfArray();
        String str = outlineItem.title;
        if (str != null) {
            group.add(new PdfString(str, "UnicodeBig"));
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            writeItem(group, (OutlineItem) it.next());
        }
        // An array whose children all produced nothing is dropped rather than written empty.
        if (group.size() > 0) {
            pdfArray.add(group);
        }
    }

    @Override
    public final void apply() {
        PdfArray pdfArray = new PdfArray();
        ArrayList arrayList = this.items;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            OutlineItem outlineItem = (OutlineItem) it.next();
            // Titled groups have no dictionary entry of their own, so only untitled items are
            // listed.
            if (outlineItem.title == null) {
                pdfArray.add(outlineItem.getReference());
            }
        }
        ((PdfDictionary) this.pdfObject).put(AlarmCheckListener.ITEMS_KEY, (PdfObject) pdfArray);
        PdfDictionary dictionary = (PdfDictionary) this.pdfObject;
        AlarmCheckListener stateKey = AlarmCheckListener.STATE_KEY;
        // The old state is read before being replaced, and only its FLAG_KEY array survives, so
        // every other old state entry is rebuilt or dropped.
        PdfDictionary oldState = dictionary.getDictionary(stateKey);
        PdfArray array = oldState != null ? oldState.getArray(AlarmCheckListener.FLAG_KEY) : null;
        PdfDictionary pdfDictionary = new PdfDictionary();
        if (array != null) {
            pdfDictionary.put(AlarmCheckListener.FLAG_KEY, (PdfObject) array);
        }
        // Stored now because addActionEntry below finds the state through STATE_KEY on this
        // dictionary.
        dictionary.put(stateKey, (PdfObject) pdfDictionary);
        ArrayList roots = new ArrayList(arrayList);
        int i = 0;
        while (i < roots.size()) {
            OutlineItem candidate = (OutlineItem) roots.get(i);
            if (candidate.parent != null) {
                roots.remove(candidate);
                // Stepping back after a removal keeps the next element, which has shifted into
                // slot i, from being skipped. Example: for [A, B child of A, C], removing B at i=1
                // returns i to 1, which is C.
                i--;
            }
            i++;
        }
        PdfArray tree = new PdfArray();
        Iterator rootIterator = roots.iterator();
        while (rootIterator.hasNext()) {
            writeItem(tree, (OutlineItem) rootIterator.next());
        }
        pdfDictionary.put(AlarmCheckListener.CHILDREN_KEY, (PdfObject) tree);
        PdfArray collapsed = new PdfArray();
        Iterator collapsedIterator = arrayList.iterator();
        while (collapsedIterator.hasNext()) {
            OutlineItem collapsedItem = (OutlineItem) collapsedIterator.next();
            if (collapsedItem.title == null && !collapsedItem.expanded) {
                collapsed.add(collapsedItem.getReference());
            }
        }
        if (collapsed.size() > 0) {
            pdfDictionary.put(AlarmCheckListener.COLLAPSED_KEY, (PdfObject) collapsed);
        } else {
            pdfDictionary.remove(AlarmCheckListener.COLLAPSED_KEY);
        }
        PdfArray highlighted = new PdfArray();
        Iterator highlightIterator = arrayList.iterator();
        while (highlightIterator.hasNext()) {
            OutlineItem highlightedItem = (OutlineItem) highlightIterator.next();
            if (highlightedItem.title == null && highlightedItem.highlighted) {
                highlighted.add(highlightedItem.getReference());
            }
        }
        if (highlighted.size() > 0) {
            pdfDictionary.put(AlarmCheckListener.HIGHLIGHT_KEY, (PdfObject) highlighted);
        } else {
            pdfDictionary.remove(AlarmCheckListener.HIGHLIGHT_KEY);
        }
        // Clears the key so the addActionEntry calls below start a new actions array.
        pdfDictionary.remove(AlarmCheckListener.ACTIONS_KEY);
        AlarmCheckListener actionTypeKey = AlarmCheckListener.ACTION_TYPE_KEY;
        // Each call adds an entry only if some untitled item's action dictionary contains the
        // given key.
        addActionEntry(actionTypeKey, AlarmCheckListener.GOTO_ACTION_KEY);
        addActionEntry(actionTypeKey, actionTypeKey);
        AlarmCheckListener namedKey = AlarmCheckListener.NAMED_KEY;
        addActionEntry(namedKey, namedKey);
        AlarmCheckListener uriKey = AlarmCheckListener.URI_KEY;
        addActionEntry(uriKey, uriKey);
        // Runs last, after every change to the dictionary.
        super.apply();
    }

    /**
     * Collects the untitled items whose ACTION_DICT_KEY dictionary holds actionKey and appends one
     * entry {SUBTYPE: subtype, DEST_ARRAY: [actionKey], ITEMS: refs} to the state's actions array.
     * The actions array is created on first use.
     */
    public final void addActionEntry(AlarmCheckListener subtype, AlarmCheckListener actionKey) {
        PdfDictionary dictionary;
        PdfArray pdfArray = new PdfArray();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            OutlineItem outlineItem = (OutlineItem) it.next();
            if (outlineItem.title == null && (dictionary = ((PdfDictionary) outlineItem.pdfObject).getDictionary(AlarmCheckListener.ACTION_DICT_KEY)) != null && dictionary.get(actionKey, true) != null) {
                pdfArray.add(((PdfDictionary) outlineItem.pdfObject).reference);
            }
        }
        // With no matching item, no entry is added, so actions lists only keys that are in use.
        if (pdfArray.size() == 0) {
            return;
        }
        PdfDictionary state = ((PdfDictionary) this.pdfObject).getDictionary(AlarmCheckListener.STATE_KEY);
        AlarmCheckListener actionsKey = AlarmCheckListener.ACTIONS_KEY;
        PdfArray array = state.getArray(actionsKey);
        if (array == null) {
            array = new PdfArray();
            state.put(actionsKey, (PdfObject) array);
        }
        PdfDictionary pdfDictionary = new PdfDictionary();
        pdfDictionary.put(AlarmCheckListener.SUBTYPE_KEY, (PdfObject) subtype);
        PdfArray actionKeys = new PdfArray();
        actionKeys.add((PdfObject) actionKey);
        pdfDictionary.put(AlarmCheckListener.DEST_ARRAY_KEY, (PdfObject) actionKeys);
        pdfDictionary.put(AlarmCheckListener.ITEMS_KEY, (PdfObject) pdfArray);
        array.add((PdfObject) pdfDictionary);
    }

    /**
     * Walks one children array and attaches what it finds to outlineItem, or to the top level when
     * outlineItem is null. Each placed item, titled groups included, is also added to items.
     */
    public final void buildTree(OutlineItem outlineItem, PdfArray pdfArray, TreeMap treeMap) {
        for (int i = 0; i < pdfArray.size(); i++) {
            PdfObject entry = pdfArray.get(i, true);
            ArrayList arrayList = this.items;
            // An entry of type 3 is looked up by its reference, and a reference absent from the
            // map is skipped.
            if (entry.getType() == 3) {
                OutlineItem item = (OutlineItem) treeMap.get(entry.reference);
                if (item != null) {
                    arrayList.add(item);
                    item.included = true;
                    if (outlineItem != null) {
                        // A reference listed under a second parent makes addChild throw
                        // IllegalArgumentException, because the item already has a parent.
                        outlineItem.addChild(item);
                    }
                    int i2 = i + 1;
                    // An array right after an item holds that item's children. Jumping i past it
                    // stops the array from being read again as a sibling group. Example: [r1, [r2,
                    // r3], r4] puts r2 and r3 under r1 and then reads r4.
                    if (i2 < pdfArray.size() && pdfArray.get(i2, true).getType() == 1) {
                        PdfObject nested = pdfArray.get(i2, true);
                        buildTree(item, nested != null && nested.getType() == 1 ? (PdfArray) nested : null, treeMap);
                        i = i2;
                    }
                }
            } else if (entry.getType() == 1) {
                PdfArray group = (PdfArray) entry;
                // Empty arrays add nothing.
                if (group.isEmpty()) {
                    continue;
                } else {
                    PdfObject first = group.get(0, true);
                    // a nested array that starts with a string is a titled group
                    if (first.getType() == 10) {
                        String value = ((PdfString) first).getValue();
                        PdfDocument pdfDocument = ((PdfDictionary) this.pdfObject).reference.document;
                        // A string entry with a null value aborts the whole load.
                        if (value == null) {
                            throw new IllegalArgumentException("Invalid title argument");
                        }
                        OutlineItem titled = new OutlineItem(pdfDocument);
                        titled.title = value;
                        titled.included = true;
                        arrayList.add(titled);
                        if (outlineItem != null) {
                            outlineItem.addChild(titled);
                        }
                        int size = group.size();
                        // Drops the title string, so the group's children start at the second
                        // entry.
                        List list = group.entries.subList(1, size);
                        buildTree(titled, new PdfArray(list), treeMap);
                    } else {
                        // An array with no title that does not follow an item is flattened into
                        // the current parent. This includes the child array of a reference that
                        // was skipped.
                        buildTree(outlineItem, group, treeMap);
                    }
                }
            }
        }
    }
}
