/*
 * Pairs each id array at the bottom with a family of int constants that share its name stem, where
 * each constant is a position in that array; for example largeAttrIndex5 picks the sixth entry of
 * largeAttrIds. There are no methods, only static final fields. Each constant's value equals the
 * number that ends its name, written in hex, and lies between zero and its array's length minus
 * one. The families are interleaved rather than grouped, so find a family by its stem, not by
 * where it sits in the list.
 */
package app.resources;

/** Styleable attribute id arrays and the indices of their entries. */
@SuppressWarnings("unused")
public final class StyleableAttributes {
    /**
     * Reads the sixth entry of largeAttrIds, 2130969148. The large family runs from
     * largeAttrIndex0 to largeAttrIndex11 (0x0b), the twelfth and last entry, and its members are
     * spread from here to near the end of the list.
     */
    public static final int largeAttrIndex5 = 0x05;
    /**
     * Hex 0x1f is decimal 31, matching the suffix, so this selects wideAttrIds[31], which holds
     * 2130968835.
     */
    public static final int wideAttrIndex31 = 0x1f;
    public static final int rangeAttrIndex9 = 0x09;
    public static final int sequenceAttrIndex1 = 0x01;
    /**
     * 0x0a is 10, so this picks largestAttrIds[10], 2130968691. The array begins with three
     * smaller ids, so the eleventh slot is the eighth of the run starting at 2130968684.
     */
    public static final int largestAttrIndex10 = 0x0a;
    public static final int closingAttrIndex0 = 0x00;
    public static final int largeAttrIndex6 = 0x06;
    public static final int wideAttrIndex32 = 0x20;
    public static final int pairTwoAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex2 = 0x02;
    public static final int largestAttrIndex11 = 0x0b;
    public static final int closingAttrIndex1 = 0x01;
    public static final int largeAttrIndex7 = 0x07;
    public static final int wideAttrIndex33 = 0x21;
    public static final int pairTwoAttrIndex1 = 0x01;
    /**
     * sharedPairAttrIds and repeatedPairAttrIds hold the same two ids in the same order, so this
     * constant and repeatedPairAttrIndex0 both land on 2130968708. Each index should still be used
     * only with the array that shares its stem, because the two arrays are separate fields.
     */
    public static final int sharedPairAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex3 = 0x03;
    public static final int largestAttrIndex12 = 0x0c;
    public static final int closingAttrIndex2 = 0x02;
    public static final int largeAttrIndex8 = 0x08;
    public static final int wideAttrIndex34 = 0x22;
    public static final int sharedPairAttrIndex1 = 0x01;
    public static final int sequenceAttrIndex4 = 0x04;
    public static final int largestAttrIndex13 = 0x0d;
    public static final int largeAttrIndex9 = 0x09;
    public static final int wideAttrIndex35 = 0x23;
    /**
     * The tri family indexes triAttrIds, not tripleAttrIds. The similar names are not
     * interchangeable: triAttrIds[0] is 16843017, but tripleAttrIds[0] is 2130968769.
     */
    public static final int triAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex5 = 0x05;
    public static final int largestAttrIndex14 = 0x0e;
    public static final int largeAttrIndex10 = 0x0a;
    public static final int wideAttrIndex36 = 0x24;
    public static final int triAttrIndex1 = 0x01;
    public static final int repeatedPairAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex6 = 0x06;
    public static final int largestAttrIndex15 = 0x0f;
    public static final int largeAttrIndex11 = 0x0b;
    public static final int wideAttrIndex37 = 0x25;
    public static final int triAttrIndex2 = 0x02;
    public static final int repeatedPairAttrIndex1 = 0x01;
    public static final int sequenceAttrIndex7 = 0x07;
    public static final int largestAttrIndex16 = 0x10;
    /**
     * 0x27 is 39, which selects wideAttrIds[39], 2130969506.
     */
    public static final int wideAttrIndex39 = 0x27;
    public static final int sequenceAttrIndex8 = 0x08;
    public static final int largestAttrIndex17 = 0x11;
    public static final int mediumAttrIndex0 = 0x00;
    public static final int wideAttrIndex40 = 0x28;
    /**
     * Indexes the array named just lone, which has one entry, so 0 is the only valid position and
     * anything higher is out of bounds.
     */
    public static final int loneAttrIndex0 = 0x00;
    public static final int shortPairAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex9 = 0x09;
    public static final int largestAttrIndex18 = 0x12;
    public static final int mediumAttrIndex1 = 0x01;
    public static final int wideAttrIndex41 = 0x29;
    public static final int shortPairAttrIndex1 = 0x01;
    public static final int sequenceAttrIndex10 = 0x0a;
    public static final int largestAttrIndex19 = 0x13;
    public static final int mediumAttrIndex2 = 0x02;
    /**
     * longAttrIds has 21 entries, so the long family can go no higher than longAttrIndex20 (0x14).
     */
    public static final int longAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex11 = 0x0b;
    public static final int largestAttrIndex20 = 0x14;
    public static final int mediumAttrIndex3 = 0x03;
    public static final int extraAttrIndex0 = 0x00;
    public static final int longAttrIndex1 = 0x01;
    /**
     * mixedTripleAttrIds and otherMixedAttrIds differ only at position 0 and share 16844159 and
     * 2130969244 at positions 1 and 2. Index 0 is the one slot where choosing the wrong array
     * gives a different id.
     */
    public static final int mixedTripleAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex12 = 0x0c;
    public static final int largestAttrIndex21 = 0x15;
    public static final int mediumAttrIndex4 = 0x04;
    public static final int extraAttrIndex1 = 0x01;
    public static final int longAttrIndex2 = 0x02;
    public static final int mixedTripleAttrIndex1 = 0x01;
    public static final int sequenceAttrIndex13 = 0x0d;
    public static final int largestAttrIndex22 = 0x16;
    public static final int mediumAttrIndex5 = 0x05;
    public static final int extraAttrIndex2 = 0x02;
    public static final int longAttrIndex3 = 0x03;
    public static final int mixedTripleAttrIndex2 = 0x02;
    public static final int sequenceAttrIndex14 = 0x0e;
    public static final int largestAttrIndex23 = 0x17;
    public static final int mediumAttrIndex6 = 0x06;
    public static final int extraAttrIndex3 = 0x03;
    public static final int longAttrIndex4 = 0x04;
    public static final int sequenceAttrIndex15 = 0x0f;
    public static final int largestAttrIndex24 = 0x18;
    public static final int mediumAttrIndex7 = 0x07;
    public static final int extraAttrIndex4 = 0x04;
    public static final int longAttrIndex5 = 0x05;
    public static final int otherMixedAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex16 = 0x10;
    public static final int largestAttrIndex25 = 0x19;
    public static final int mediumAttrIndex8 = 0x08;
    public static final int extraAttrIndex5 = 0x05;
    public static final int longAttrIndex6 = 0x06;
    public static final int otherMixedAttrIndex1 = 0x01;
    public static final int sequenceAttrIndex17 = 0x11;
    public static final int largestAttrIndex26 = 0x1a;
    public static final int mediumAttrIndex9 = 0x09;
    public static final int extraAttrIndex6 = 0x06;
    public static final int longAttrIndex7 = 0x07;
    public static final int otherMixedAttrIndex2 = 0x02;
    public static final int sequenceAttrIndex18 = 0x12;
    public static final int largestAttrIndex27 = 0x1b;
    public static final int mediumAttrIndex10 = 0x0a;
    public static final int longAttrIndex8 = 0x08;
    public static final int sequenceAttrIndex19 = 0x13;
    public static final int largestAttrIndex28 = 0x1c;
    public static final int mediumAttrIndex11 = 0x0b;
    /**
     * smallAttrIds has two entries, so smallAttrIndex0 and smallAttrIndex1 cover it completely.
     */
    public static final int smallAttrIndex0 = 0x00;
    public static final int longAttrIndex9 = 0x09;
    public static final int soloAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex20 = 0x14;
    public static final int largestAttrIndex29 = 0x1d;
    public static final int smallAttrIndex1 = 0x01;
    public static final int longAttrIndex10 = 0x0a;
    public static final int sequenceAttrIndex21 = 0x15;
    public static final int largestAttrIndex30 = 0x1e;
    /**
     * Start of the wide family. wideAttrIds has 42 entries, and its highest constant,
     * wideAttrIndex41 (0x29), addresses the last one, 2130969630.
     */
    public static final int wideAttrIndex0 = 0x00;
    public static final int longAttrIndex11 = 0x0b;
    public static final int isolatedAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex22 = 0x16;
    public static final int largestAttrIndex31 = 0x1f;
    public static final int wideAttrIndex1 = 0x01;
    public static final int tailAttrIndex0 = 0x00;
    public static final int longAttrIndex12 = 0x0c;
    public static final int sequenceAttrIndex23 = 0x17;
    public static final int largestAttrIndex32 = 0x20;
    public static final int wideAttrIndex2 = 0x02;
    public static final int tailAttrIndex1 = 0x01;
    public static final int longAttrIndex13 = 0x0d;
    /**
     * unitAttrIds is one of several single-entry arrays, along with lone, singleAttrId,
     * soloAttrId, isolatedAttrId, standaloneAttrId and trailingSingleAttrId. Each of these has
     * only index 0.
     */
    public static final int unitAttrIndex0 = 0x00;
    public static final int sequenceAttrIndex24 = 0x18;
    public static final int largestAttrIndex33 = 0x21;
    public static final int wideAttrIndex3 = 0x03;
    public static final int tailAttrIndex2 = 0x02;
    public static final int longAttrIndex14 = 0x0e;
    public static final int sequenceAttrIndex25 = 0x19;
    public static final int largestAttrIndex34 = 0x22;
    public static final int wideAttrIndex4 = 0x04;
    public static final int longAttrIndex15 = 0x0f;
    /**
     * runAttrIds has ten entries. runAttrIndex9 therefore points at its last id, 2130968903.
     */
    public static final int runAttrIndex0 = 0x00;
    public static final int largestAttrIndex35 = 0x23;
    public static final int wideAttrIndex5 = 0x05;
    public static final int trailingAttrIndex0 = 0x00;
    public static final int longAttrIndex16 = 0x10;
    public static final int runAttrIndex1 = 0x01;
    public static final int extendedAttrIndex0 = 0x00;
    public static final int largestAttrIndex36 = 0x24;
    /**
     * The same id can sit at different positions in different arrays. 2130968972 is at index 3
     * here in commonAttrIds, 1 in largeAttrIds and trailingAttrIds, 4 in listAttrIds, 9 in
     * longAttrIds and 6 in blendAttrIds. An index is only correct for the array whose stem it
     * shares.
     */
    public static final int commonAttrIndex0 = 0x00;
    public static final int wideAttrIndex6 = 0x06;
    public static final int trailingAttrIndex2 = 0x02;
    public static final int longAttrIndex19 = 0x13;
    public static final int runAttrIndex2 = 0x02;
    public static final int extendedAttrIndex1 = 0x01;
    public static final int largestAttrIndex37 = 0x25;
    public static final int commonAttrIndex1 = 0x01;
    public static final int wideAttrIndex7 = 0x07;
    public static final int trailingAttrIndex3 = 0x03;
    public static final int longAttrIndex20 = 0x14;
    public static final int runAttrIndex3 = 0x03;
    public static final int extendedAttrIndex2 = 0x02;
    public static final int largestAttrIndex38 = 0x26;
    public static final int commonAttrIndex2 = 0x02;
    public static final int wideAttrIndex8 = 0x08;
    public static final int trailingAttrIndex4 = 0x04;
    public static final int runAttrIndex4 = 0x04;
    public static final int extendedAttrIndex3 = 0x03;
    public static final int largestAttrIndex39 = 0x27;
    public static final int commonAttrIndex3 = 0x03;
    public static final int wideAttrIndex9 = 0x09;
    public static final int trailingAttrIndex5 = 0x05;
    public static final int tripleAttrIndex0 = 0x00;
    public static final int runAttrIndex5 = 0x05;
    public static final int extendedAttrIndex4 = 0x04;
    public static final int largestAttrIndex40 = 0x28;
    public static final int commonAttrIndex4 = 0x04;
    public static final int wideAttrIndex10 = 0x0a;
    public static final int tripleAttrIndex1 = 0x01;
    public static final int runAttrIndex6 = 0x06;
    public static final int extendedAttrIndex5 = 0x05;
    public static final int largestAttrIndex41 = 0x29;
    public static final int commonAttrIndex5 = 0x05;
    public static final int wideAttrIndex11 = 0x0b;
    /**
     * flagAttrIds[0] is 2130968663, the same id that singleAttrId holds at its only position.
     */
    public static final int flagAttrIndex0 = 0x00;
    public static final int tripleAttrIndex2 = 0x02;
    public static final int runAttrIndex7 = 0x07;
    public static final int extendedAttrIndex6 = 0x06;
    public static final int largestAttrIndex42 = 0x2a;
    public static final int commonAttrIndex6 = 0x06;
    public static final int wideAttrIndex12 = 0x0c;
    public static final int flagAttrIndex1 = 0x01;
    public static final int runAttrIndex8 = 0x08;
    public static final int extendedAttrIndex7 = 0x07;
    public static final int largestAttrIndex43 = 0x2b;
    public static final int commonAttrIndex7 = 0x07;
    public static final int wideAttrIndex13 = 0x0d;
    /**
     * Selects denseAttrIds[1], 2130968923, the first entry after the array's single smaller
     * leading id.
     */
    public static final int denseAttrIndex1 = 0x01;
    public static final int runAttrIndex9 = 0x09;
    public static final int extendedAttrIndex8 = 0x08;
    public static final int largestAttrIndex44 = 0x2c;
    public static final int wideAttrIndex14 = 0x0e;
    public static final int listAttrIndex0 = 0x00;
    public static final int denseAttrIndex2 = 0x02;
    public static final int extendedAttrIndex9 = 0x09;
    public static final int largestAttrIndex45 = 0x2d;
    /**
     * The pair family indexes pairAttrIds, while pairTwoAttrIndex constants index the separate
     * array pairAttrIdsTwo.
     */
    public static final int pairAttrIndex0 = 0x00;
    public static final int wideAttrIndex15 = 0x0f;
    public static final int listAttrIndex1 = 0x01;
    public static final int denseAttrIndex3 = 0x03;
    public static final int blendAttrIndex0 = 0x00;
    public static final int extendedAttrIndex10 = 0x0a;
    public static final int largestAttrIndex46 = 0x2e;
    public static final int pairAttrIndex1 = 0x01;
    public static final int wideAttrIndex16 = 0x10;
    public static final int listAttrIndex2 = 0x02;
    public static final int denseAttrIndex4 = 0x04;
    public static final int blendAttrIndex1 = 0x01;
    public static final int extendedAttrIndex12 = 0x0c;
    public static final int largestAttrIndex47 = 0x2f;
    public static final int wideAttrIndex17 = 0x11;
    public static final int listAttrIndex3 = 0x03;
    public static final int denseAttrIndex6 = 0x06;
    public static final int blendAttrIndex2 = 0x02;
    public static final int extendedAttrIndex14 = 0x0e;
    public static final int largestAttrIndex48 = 0x30;
    /**
     * groupAttrIds has seven entries, which groupAttrIndex0 through groupAttrIndex6 span.
     */
    public static final int groupAttrIndex0 = 0x00;
    public static final int wideAttrIndex18 = 0x12;
    public static final int listAttrIndex4 = 0x04;
    public static final int denseAttrIndex7 = 0x07;
    public static final int blendAttrIndex3 = 0x03;
    public static final int largestAttrIndex49 = 0x31;
    public static final int groupAttrIndex1 = 0x01;
    public static final int wideAttrIndex19 = 0x13;
    public static final int listAttrIndex5 = 0x05;
    public static final int denseAttrIndex8 = 0x08;
    public static final int blendAttrIndex4 = 0x04;
    public static final int trailingSingleAttrIndex0 = 0x00;
    public static final int largestAttrIndex50 = 0x32;
    public static final int groupAttrIndex2 = 0x02;
    public static final int wideAttrIndex20 = 0x14;
    public static final int listAttrIndex6 = 0x06;
    public static final int denseAttrIndex9 = 0x09;
    public static final int blendAttrIndex5 = 0x05;
    public static final int largestAttrIndex51 = 0x33;
    public static final int groupAttrIndex3 = 0x03;
    public static final int wideAttrIndex21 = 0x15;
    public static final int listAttrIndex7 = 0x07;
    public static final int blendAttrIndex6 = 0x06;
    /**
     * largestAttrIds is the longest array, with 63 entries. Its constants reach largestAttrIndex62
     * (0x3e), the final id, 2130969557.
     */
    public static final int largestAttrIndex0 = 0x00;
    public static final int largestAttrIndex52 = 0x34;
    public static final int groupAttrIndex4 = 0x04;
    public static final int wideAttrIndex22 = 0x16;
    public static final int listAttrIndex8 = 0x08;
    public static final int rangeAttrIndex0 = 0x00;
    public static final int blendAttrIndex7 = 0x07;
    public static final int largestAttrIndex1 = 0x01;
    public static final int largestAttrIndex55 = 0x37;
    public static final int groupAttrIndex5 = 0x05;
    public static final int wideAttrIndex23 = 0x17;
    public static final int listAttrIndex9 = 0x09;
    public static final int rangeAttrIndex1 = 0x01;
    public static final int largestAttrIndex2 = 0x02;
    public static final int largestAttrIndex56 = 0x38;
    public static final int groupAttrIndex6 = 0x06;
    public static final int wideAttrIndex24 = 0x18;
    public static final int listAttrIndex10 = 0x0a;
    public static final int rangeAttrIndex2 = 0x02;
    /**
     * standaloneAttrId holds only 2130969695, which is also at index 1 of both sharedPairAttrIds
     * and repeatedPairAttrIds.
     */
    public static final int standaloneAttrIndex0 = 0x00;
    public static final int largestAttrIndex3 = 0x03;
    public static final int largestAttrIndex57 = 0x39;
    public static final int wideAttrIndex25 = 0x19;
    public static final int listAttrIndex11 = 0x0b;
    public static final int rangeAttrIndex3 = 0x03;
    public static final int largestAttrIndex4 = 0x04;
    public static final int largestAttrIndex58 = 0x3a;
    public static final int largeAttrIndex0 = 0x00;
    public static final int wideAttrIndex26 = 0x1a;
    public static final int listAttrIndex12 = 0x0c;
    public static final int rangeAttrIndex4 = 0x04;
    /**
     * frameworkAttrIds has three entries, so this family is limited to 0, 1 and 2.
     */
    public static final int frameworkAttrIndex0 = 0x00;
    public static final int largestAttrIndex5 = 0x05;
    public static final int largestAttrIndex59 = 0x3b;
    public static final int largeAttrIndex1 = 0x01;
    public static final int wideAttrIndex27 = 0x1b;
    public static final int listAttrIndex15 = 0x0f;
    public static final int rangeAttrIndex5 = 0x05;
    public static final int frameworkAttrIndex1 = 0x01;
    public static final int largestAttrIndex6 = 0x06;
    public static final int largestAttrIndex60 = 0x3c;
    public static final int largeAttrIndex2 = 0x02;
    public static final int wideAttrIndex28 = 0x1c;
    public static final int listAttrIndex16 = 0x10;
    public static final int rangeAttrIndex6 = 0x06;
    public static final int frameworkAttrIndex2 = 0x02;
    public static final int largestAttrIndex7 = 0x07;
    public static final int largestAttrIndex61 = 0x3d;
    public static final int largeAttrIndex3 = 0x03;
    public static final int wideAttrIndex29 = 0x1d;
    public static final int rangeAttrIndex7 = 0x07;
    public static final int largestAttrIndex8 = 0x08;
    public static final int largestAttrIndex62 = 0x3e;
    public static final int largeAttrIndex4 = 0x04;
    public static final int wideAttrIndex30 = 0x1e;
    public static final int singleAttrIndex0 = 0x00;
    public static final int rangeAttrIndex8 = 0x08;
    /**
     * Indexes sequenceAttrIds, whose first 23 entries run consecutively from 2130969570 to
     * 2130969592 and whose last three skip to 2130969594. An entry therefore cannot be computed as
     * the first id plus the index: sequenceAttrIndex23 (0x17) yields 2130969594.
     */
    public static final int sequenceAttrIndex0 = 0x00;
    public static final int largestAttrIndex9 = 0x09;

    /**
     * Every array in this class lists its ids in ascending order, and the index constants depend
     * on that order. Inserting or removing an id shifts every later position, so the matching
     * family's constants must be renumbered with it.
     */
    public static final int[] commonAttrIds = { 16842964, 16843919, 16844096, 2130968972, 2130968997, 2130969241, 2130969242, 2130969545 };
    public static final int[] pairAttrIds = { 2130969239, 2130969240 };
    public static final int[] groupAttrIds = { 2130968643, 2130968653, 2130968655, 2130969113, 2130969313, 2130969363, 2130969698 };
    /**
     * Twelve ascending ids. Position 1, 2130968972, also appears in commonAttrIds, but at a
     * different index there.
     */
    public static final int[] largeAttrIds = { 2130968651, 2130968972, 2130969142, 2130969145, 2130969147, 2130969148, 2130969151, 2130969163, 2130969164, 2130969165, 2130969172, 2130969322 };
    public static final int[] mediumAttrIds = { 16843840, 2130968651, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130969086, 2130969473, 2130969476 };
    /**
     * 42 entries: seven smaller ids first, then 35 larger ones, all in ascending order, matching
     * wideAttrIndex0 through wideAttrIndex41.
     */
    public static final int[] wideAttrIds = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968771, 2130968772, 2130968775, 2130968776, 2130968778, 2130968779, 2130968780, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968793, 2130968794, 2130968795, 2130968797, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968986, 2130969104, 2130969116, 2130969121, 2130969444, 2130969473, 2130969476, 2130969506, 2130969626, 2130969630 };
    public static final int[] extraAttrIds = { 2130968770, 2130968789, 2130968790, 2130968791, 2130969469, 2130969514, 2130969516 };
    public static final int[] smallAttrIds = { 2130968825, 2130968828 };
    public static final int[] tailAttrIds = { 2130968826, 2130969305, 2130969470 };
    public static final int[] trailingAttrIds = { 2130968839, 2130968972, 2130969006, 2130969104, 2130969506, 2130969512 };
    public static final int[] flagAttrIds = { 2130968663, 2130968664 };
    /**
     * 17 entries, addressed by listAttrIndex0 through listAttrIndex16 (0x10).
     */
    public static final int[] listAttrIds = { 16842766, 2130968651, 2130968652, 2130968678, 2130968972, 2130968986, 2130969013, 2130969014, 2130969104, 2130969114, 2130969315, 2130969428, 2130969444, 2130969473, 2130969476, 2130969506, 2130969694 };
    public static final int[] singleAttrId = { 2130968663 };
    public static final int[] pairAttrIdsTwo = { 2130969159, 2130969245 };
    public static final int[] triAttrIds = { 16843017, 16843264, 2130969068 };
    /**
     * Single-entry array read with loneAttrIndex0.
     */
    public static final int[] lone = { 16843296 };
    public static final int[] longAttrIds = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968651, 2130968652, 2130968898, 2130968972, 2130969115, 2130969117, 2130969118, 2130969119, 2130969122, 2130969123, 2130969444, 2130969473, 2130969476, 2130969547, 2130969548 };
    public static final int[] tripleAttrIds = { 2130968769, 2130969469, 2130969516 };
    public static final int[] denseAttrIds = { 16843277, 2130968923, 2130968924, 2130968925, 2130968926, 2130969362, 2130969434, 2130969719, 2130969720, 2130969721 };
    /**
     * Positions 0 to 3 here hold 16843191 to 16843194, the same ids longAttrIds keeps at positions
     * 1 to 4, so range and long indices for these ids differ by one.
     */
    public static final int[] rangeAttrIds = { 16843191, 16843192, 16843193, 16843194, 2130969143, 2130969152, 2130969153, 2130969160, 2130969161, 2130969165 };
    /**
     * Same contents as repeatedPairAttrIds below. Changing one array does not change the other, so
     * the two can drift apart if only one is edited.
     */
    public static final int[] sharedPairAttrIds = { 2130968708, 2130969695 };
    public static final int[] repeatedPairAttrIds = { 2130968708, 2130969695 };
    public static final int[] shortPairAttrIds = { 2130969473, 2130969476 };
    public static final int[] mixedTripleAttrIds = { 16843958, 16844159, 2130969244 };
    public static final int[] otherMixedAttrIds = { 16842804, 16844159, 2130969244 };
    public static final int[] soloAttrId = { 2130969357 };
    public static final int[] isolatedAttrId = { 2130969305 };
    public static final int[] unitAttrId = { 2130968670 };
    /**
     * Ten ascending ids with no 2130968898 between 2130968897 and 2130968899. Index 5 is therefore
     * 2130968899, not the first id plus five.
     */
    public static final int[] runAttrIds = { 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903 };
    public static final int[] blendAttrIds = { 16843039, 2130968608, 2130968628, 2130968648, 2130968651, 2130968652, 2130968972, 2130969311 };
    public static final int[] standaloneAttrId = { 2130969695 };
    public static final int[] frameworkAttrIds = { 16842754, 16842994, 16843087 };
    /**
     * 26 entries addressed by sequenceAttrIndex0 through sequenceAttrIndex25 (0x19).
     */
    public static final int[] sequenceAttrIds = { 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969594, 2130969595, 2130969596 };
    public static final int[] extendedAttrIds = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969058, 2130969066, 2130969601, 2130969629 };
    public static final int[] trailingSingleAttrId = { 2130969627 };
    /**
     * 63 ascending ids, the largest family. Two entries near the end, 2130969473 and 2130969476,
     * sit at indices 53 and 54 and also make up the whole of shortPairAttrIds.
     */
    public static final int[] largestAttrIds = { 16842766, 16842906, 16843088, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968998, 2130969099, 2130969100, 2130969101, 2130969102, 2130969107, 2130969108, 2130969109, 2130969110, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969406, 2130969407, 2130969408, 2130969424, 2130969425, 2130969426, 2130969473, 2130969476, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969555, 2130969556, 2130969557 };
    /**
     * Three entries for closingAttrIndex0 to closingAttrIndex2. The first id, 16842804, is also
     * first in wideAttrIds and otherMixedAttrIds.
     */
    public static final int[] closingAttrIds = { 16842804, 2130968984, 2130968985 };
}
