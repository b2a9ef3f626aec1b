/*
 * Builds the reference data for one of five bowed string instruments, picked by an int code:
 * open-string MIDI notes, string names in letters and solfège, a finger label per string position,
 * a name for each playable MIDI note, and the frets of natural and sharp notes on each string. The
 * constructor first builds the tables for all five instruments. A switch then points the mINST_
 * fields at the chosen instrument's set, and the getters hand those tables out. No method
 * reassigns the mINST_ fields after construction, so the choice is fixed for the object's life and
 * another instrument needs a new instance. Any code other than the four non-violin constants gets
 * the violin set.
 */
package com.calretro.mapleviolin;

import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class with attributes and methods specifics for each stringed instrument
 */

public final class MapleViolinAttributes {
    //Tag for debugger
    private static final String TAG = "MapleViolinAttributes";

    //Type variations
    public static final int VIOLIN = 0;
    /**
     * In this class the codes are read only by the constructor's switch. The five values run from
     * 0 to 4, and any other int falls to the violin branch.
     */
    public static final int VIOLA = 1;
    public static final int CELLO = 2;
    /**
     * SMALLBASS and CONTRABASS both get BASS_FINGERS, FOURTHS_CORDS and NUMBER_OF_NOTES_SCB, so
     * the two basses differ only in their pitches, names and fret rows.
     */
    public static final int SMALLBASS = 3;
    public static final int CONTRABASS = 4;

    //Annotation marking values that hold one of the instrument types above
    @Retention(RetentionPolicy.SOURCE)
    public @interface AttributeInstrument {
    }

    //List of MIDI notes by instrument
    private static final int[] CONTRABASS_NOTES = {28, 33, 38, 43};                                 //Double Bass (Contrabass) notes. Standard tuning {E, A, D, G}
    /**
     * Each open-string table lists strings lowest first, and neighbouring entries differ by the
     * instrument's string spacing. Here 33, 38, 43, 48 step by 5, matching FOURTHS_CORDS; the
     * violin, viola and cello tables step by 7, matching FIFTHS_CORDS.
     */
    private static final int[] SMALLBASS_NOTES = {33, 38, 43, 48};                                  //Bass (Small bass) notes. Standard tuning {A, D, G, C}
    /**
     * The cello and viola tables hold the same notes one octave apart: each cello entry plus 12
     * gives the viola entry, for example 36 + 12 = 48.
     */
    private static final int[] CELLO_NOTES = {36, 43, 50, 57};                                      //Cello notes. Standard tuning {C, G, D, A}
    private static final int[] VIOLA_NOTES = {48, 55, 62, 69};                                      //Viola notes. Standard tuning {C, G, D, A}
    /**
     * The violin starts a fifth above the viola, 48 + 7 = 55, so its lower three strings 55, 62,
     * 69 repeat the viola's upper three.
     */
    private static final int[] VIOLIN_NOTES = {55, 62, 69, 76};                                     //Violin notes. Standard tuning {G, D, A, E}

    //Note names for ABC
    private static final String[] CONTRABASS_NOTENAMES_ABC = {"E", "A", "D", "G"};
    /**
     * The string names keep the index order of the MIDI tables, so index i of a names array labels
     * index i of the matching notes array; SMALLBASS index 3 is "C" for MIDI 48.
     */
    private static final String[] SMALLBASS_NOTENAMES_ABC = {"A", "D", "G", "C"};
    private static final String[] CELLO_NOTENAMES_ABC = {"C", "G", "D", "A"};
    private static final String[] VIOLA_NOTENAMES_ABC = {"C", "G", "D", "A"};
    private static final String[] VIOLIN_NOTENAMES_ABC = {"G", "D", "A", "E"};

    //Note names for DO-RE-MI
    private static final String[] CONTRABASS_NOTENAMES_DOREMI = {"MI", "LA", "RE", "SOL"};
    /**
     * The solfège arrays use the same index order as the letter arrays, so CONTRABASS index 0
     * reads "E" in one and "MI" in the other, both for MIDI 28.
     */
    private static final String[] SMALLBASS_NOTENAMES_DOREMI = {"LA", "RE", "SOL", "DO"};
    private static final String[] CELLO_NOTENAMES_DOREMI = {"DO", "SOL", "RE", "LA"};
    /**
     * The viola and the cello hold equal but separate name arrays, since their open strings carry
     * the same names an octave apart.
     */
    private static final String[] VIOLA_NOTENAMES_DOREMI = {"DO", "SOL", "RE", "LA"};
    private static final String[] VIOLIN_NOTENAMES_DOREMI = {"SOL", "RE", "LA", "MI"};

    //Fingering for all instruments
    private final SparseArray<String> VIOLIN_FINGERS = new SparseArray<>();                         //Fingering array for Violin
    /**
     * Like VIOLIN_FINGERS, each fingering table maps keys 0 to 51 to a finger label. The keys form
     * four blocks of 13 that repeat one pattern, with "0" at keys 0, 13, 26 and 39. Thirteen keys
     * per block lines up with the frets 0 to 12 in the fret tables, and four blocks line up with
     * the four rows of those tables.
     */
    private final SparseArray<String> CELLO_FINGERS;                                                //Fingering array for Cello
    /**
     * The bass table is shared by both basses. In each block the "0" is followed by the cycle 1,
     * 2, 4, so label "3" never appears in it.
     */
    private final SparseArray<String> BASS_FINGERS;                                                 //Fingering array for Basses

    //Full notes names in ABC and DO-RE-MI and their MIDI notes
    //Violin
    private final SparseArray<String> VIOLIN_ALLNOTESNAMES_ABC;
    /**
     * Each full-name table maps a MIDI note number to a name with an octave digit. Keys start at
     * the instrument's lowest open string and rise one semitone at a time. The table holds exactly
     * as many keys as the matching NUMBER_OF_NOTES constant, so the violin runs from 55 to 88,
     * which is 34 keys.
     */
    private final SparseArray<String> VIOLIN_ALLNOTESNAMES_DOREMI;
    //Viola
    private final SparseArray<String> VIOLA_ALLNOTESNAMES_ABC;
    /**
     * The viola's tables run from 48 to 81, also 34 keys, ending 12 semitones above its top open
     * string 69.
     */
    private final SparseArray<String> VIOLA_ALLNOTESNAMES_DOREMI;
    //Cello
    private final SparseArray<String> CELLO_ALLNOTESNAMES_ABC;
    /**
     * The cello's tables run from 36 to 69, 34 keys, ending at 57 + 12.
     */
    private final SparseArray<String> CELLO_ALLNOTESNAMES_DOREMI;
    //Small Bass
    private final SparseArray<String> SMALLBASS_ALLNOTESNAMES_ABC;
    /**
     * Both bass ranges span 28 keys: the small bass runs from 33 to 60 and the contrabass from 28
     * to 55. Each range ends 12 semitones above its highest open string.
     */
    private final SparseArray<String> SMALLBASS_ALLNOTESNAMES_DOREMI;
    //Contrabass
    private final SparseArray<String> CONTRABASS_ALLNOTESNAMES_ABC;
    private final SparseArray<String> CONTRABASS_ALLNOTESNAMES_DOREMI;

    //Positions of natural and sharp notes on fretboard. Array values indicate the fret where note must be played.
    //Only sharp notes are used for altered notes, so there are no flat notes.
    private final int[][] VIOLIN_NATURAL_NOTE_FRETS;     //Natural notes frets on Violin fretboard
    /**
     * Each fret table has one row per string, in the order of the open-string array, lowest first.
     * A natural row has 8 entries and a sharp row has 5. For each string the two rows together
     * list every fret from 0 to 12 exactly once. On the violin G string the naturals are 0, 2, 4,
     * 5, 7, 9, 10, 12 and the sharps are 1, 3, 6, 8, 11.
     */
    private final int[][] VIOLIN_SHARP_NOTE_FRETS;       //Sharp notes frets on Violin fretboard
    /**
     * Adding a fret to the row's open-string MIDI note gives a key of the name tables. On the
     * viola C string (48), natural fret 4 gives 52, named E3, and sharp fret 1 gives 49, named
     * C#3.
     */
    private final int[][] VIOLA_NATURAL_NOTE_FRETS;      //Natural notes frets on Viola fretboard
    private final int[][] VIOLA_SHARP_NOTE_FRETS;        //Sharp notes frets on Viola fretboard
    /**
     * The cello rows hold the same fret values as the viola rows, because the strings carry the
     * same note names; only the pitch differs, by one octave.
     */
    private final int[][] CELLO_NATURAL_NOTE_FRETS;      //Natural notes frets on Cello fretboard
    private final int[][] CELLO_SHARP_NOTE_FRETS;        //Sharp notes frets on Cello fretboard
    /**
     * A row's pattern depends only on the note name of its open string. The small bass A, D, G and
     * C rows therefore equal the cello's A, D, G and C rows, listed in the opposite string order.
     */
    private final int[][] SMALLBASS_NATURAL_NOTE_FRETS;  //Natural notes frets on Small Bass fretboard
    private final int[][] SMALLBASS_SHARP_NOTE_FRETS;    //Sharp notes frets on Small Bass fretboard
    /**
     * For the same reason, the contrabass E, A, D and G rows equal the violin's E, A, D and G
     * rows, both natural and sharp.
     */
    private final int[][] CONTRABASS_NATURAL_NOTE_FRETS; //Natural notes frets on Contrabass fretboard
    private final int[][] CONTRABASS_SHARP_NOTE_FRETS;   //Sharp notes frets on Contrabass fretboard

    //All constants used for instruments
    private final int NUMBER_OF_NOTES_VVC = 34;                                                     //Number of notes available on violin, viola and cello
    /**
     * Both counts follow from the tuning. The highest open string lies three string spaces above
     * the lowest, and 12 frets go on top of that: 3 × 7 + 12 + 1 = 34 and 3 × 5 + 12 + 1 = 28.
     * Each result is the size of the matching full-name tables.
     */
    private final int NUMBER_OF_NOTES_SCB = 28;                                                     //Number of notes available on small bass and contrabass
    /**
     * The spacing equals the step between neighbouring open-string entries, for example 62 − 55 =
     * 7 on the violin and 38 − 33 = 5 on the small bass.
     */
    private final int FIFTHS_CORDS = 7;                                                             //Necessary semitones for difference between cords (Violin, Viola, Cello)
    private final int FOURTHS_CORDS = 5;                                                            //Necessary semitones for difference between cords (Bass)

    //Any of the above selectable variables. For default, VIOLIN is selected
    @AttributeInstrument
    private int mINSTRUMENT = VIOLIN;
    /**
     * These fields start on the violin values, but every branch of the constructor's switch, the
     * default included, assigns all of them again. The starting values are therefore replaced
     * before the constructor returns.
     */
    private int[] mINST_NOTES = VIOLIN_NOTES;
    private String[] mINST_NOTENAMES_ABC = VIOLIN_NOTENAMES_ABC;
    private String[] mINST_NOTENAMES_DOREMI = VIOLIN_NOTENAMES_DOREMI;
    /**
     * Instance initializers run in declaration order, so VIOLIN_FINGERS already holds its new,
     * still empty SparseArray when this line copies the reference. The constructor body later
     * fills that same object.
     */
    private SparseArray<String> mINST_FINGERS = VIOLIN_FINGERS;
    private int mINST_CORD_SPACE = FIFTHS_CORDS;
    private int mINST_NUMBER_OF_NOTES = NUMBER_OF_NOTES_VVC;
    /**
     * The name and fret references have no initializer and stay null until the switch assigns
     * them, which each branch does.
     */
    private SparseArray<String> mINST_ALLNOTESNAMES_ABC;
    private SparseArray<String> mINST_ALLNOTESNAMES_DOREMI;
    private int[][] mINST_NATURAL_NOTE_FRETS;
    private int[][] mINST_SHARP_NOTE_FRETS;
    /**
     * One of five fixed display strings. SMALLBASS gets "Small bass", with a space and a
     * lower-case b.
     */
    private String mINST_NAME = "Violin";

    /**
     * The constructor builds the tables for all five instruments on every call, although the
     * getters expose only the chosen one's set. It ends with the switch that makes that choice.
     * The fingering, name and fret tables are instance fields, so each object holds its own
     * copies. The open-string and string-name arrays are static, so all instances share them.
     */
    public MapleViolinAttributes(@AttributeInstrument int instrument) {
        //First of all, build the tables for every instrument
        //Fingers for Violin
        VIOLIN_FINGERS.append(0, "0");//KEY
        // Keys are appended in increasing order, which lets SparseArray.append add each pair at
        // the end instead of searching for a slot. For keys 0 to 12 the violin labels read 0, 1,
        // 1, 2, 2, 3, 4, 4, 1, 2, 2, 3, 3.
        VIOLIN_FINGERS.append(1, "1");
        VIOLIN_FINGERS.append(2, "1");
        VIOLIN_FINGERS.append(3, "2");
        VIOLIN_FINGERS.append(4, "2");
        VIOLIN_FINGERS.append(5, "3");
        VIOLIN_FINGERS.append(6, "4");
        VIOLIN_FINGERS.append(7, "4");
        // Key 8 starts the second finger group in the block, going back to "1" after the two "4"s
        // at keys 6 and 7.
        VIOLIN_FINGERS.append(8, "1");//KEY
        VIOLIN_FINGERS.append(9, "2");
        VIOLIN_FINGERS.append(10, "2");
        VIOLIN_FINGERS.append(11, "3");
        VIOLIN_FINGERS.append(12, "3");
        // Key 13 starts the second block with the same 13 labels. With a stride of 13 the blocks
        // start at 0, 13, 26 and 39.
        VIOLIN_FINGERS.append(13, "0");//KEY
        VIOLIN_FINGERS.append(14, "1");
        VIOLIN_FINGERS.append(15, "1");
        VIOLIN_FINGERS.append(16, "2");
        VIOLIN_FINGERS.append(17, "2");
        VIOLIN_FINGERS.append(18, "3");
        VIOLIN_FINGERS.append(19, "4");
        VIOLIN_FINGERS.append(20, "4");
        VIOLIN_FINGERS.append(21, "1");//KEY
        VIOLIN_FINGERS.append(22, "2");
        VIOLIN_FINGERS.append(23, "2");
        VIOLIN_FINGERS.append(24, "3");
        VIOLIN_FINGERS.append(25, "3");
        VIOLIN_FINGERS.append(26, "0");//KEY
        VIOLIN_FINGERS.append(27, "1");
        VIOLIN_FINGERS.append(28, "1");
        VIOLIN_FINGERS.append(29, "2");
        VIOLIN_FINGERS.append(30, "2");
        VIOLIN_FINGERS.append(31, "3");
        VIOLIN_FINGERS.append(32, "4");
        VIOLIN_FINGERS.append(33, "4");
        VIOLIN_FINGERS.append(34, "1");//KEY
        VIOLIN_FINGERS.append(35, "2");
        VIOLIN_FINGERS.append(36, "2");
        VIOLIN_FINGERS.append(37, "3");
        VIOLIN_FINGERS.append(38, "3");
        VIOLIN_FINGERS.append(39, "0");//KEY
        VIOLIN_FINGERS.append(40, "1");
        VIOLIN_FINGERS.append(41, "1");
        VIOLIN_FINGERS.append(42, "2");
        VIOLIN_FINGERS.append(43, "2");
        VIOLIN_FINGERS.append(44, "3");
        VIOLIN_FINGERS.append(45, "4");
        VIOLIN_FINGERS.append(46, "4");
        VIOLIN_FINGERS.append(47, "1");//KEY
        VIOLIN_FINGERS.append(48, "2");
        VIOLIN_FINGERS.append(49, "2");
        VIOLIN_FINGERS.append(50, "3");
        // Key 51 = 3 × 13 + 12 is the last entry. SparseArray.get returns null for any key outside
        // 0 to 51.
        VIOLIN_FINGERS.append(51, "3");

        //Fingers for Cello
        CELLO_FINGERS = new SparseArray<>();
        // The cello block reads 0, 1, 1, 2, 3, 4, 1, 1, 2, 3, 4, 4, 4 over keys 0 to 12. It
        // matches the violin block through key 3 and differs from key 4 on.
        CELLO_FINGERS.append(0, "0");//KEY
        CELLO_FINGERS.append(1, "1");
        CELLO_FINGERS.append(2, "1");
        CELLO_FINGERS.append(3, "2");
        CELLO_FINGERS.append(4, "3");
        CELLO_FINGERS.append(5, "4");
        CELLO_FINGERS.append(6, "1");
        CELLO_FINGERS.append(7, "1");
        CELLO_FINGERS.append(8, "2");
        CELLO_FINGERS.append(9, "3");
        CELLO_FINGERS.append(10, "4");
        CELLO_FINGERS.append(11, "4");
        // Keys 10, 11 and 12 all hold "4", and key 13 starts the next block at "0".
        CELLO_FINGERS.append(12, "4");
        CELLO_FINGERS.append(13, "0");//KEY
        CELLO_FINGERS.append(14, "1");
        CELLO_FINGERS.append(15, "1");
        CELLO_FINGERS.append(16, "2");
        CELLO_FINGERS.append(17, "3");
        CELLO_FINGERS.append(18, "4");
        CELLO_FINGERS.append(19, "1");
        CELLO_FINGERS.append(20, "1");
        CELLO_FINGERS.append(21, "2");
        CELLO_FINGERS.append(22, "3");
        CELLO_FINGERS.append(23, "4");
        CELLO_FINGERS.append(24, "4");
        CELLO_FINGERS.append(25, "4");
        CELLO_FINGERS.append(26, "0");//KEY
        CELLO_FINGERS.append(27, "1");
        CELLO_FINGERS.append(28, "1");
        CELLO_FINGERS.append(29, "2");
        CELLO_FINGERS.append(30, "3");
        CELLO_FINGERS.append(31, "4");
        CELLO_FINGERS.append(32, "1");
        CELLO_FINGERS.append(33, "1");
        CELLO_FINGERS.append(34, "2");
        CELLO_FINGERS.append(35, "3");
        CELLO_FINGERS.append(36, "4");
        CELLO_FINGERS.append(37, "4");
        CELLO_FINGERS.append(38, "4");
        CELLO_FINGERS.append(39, "0");//KEY
        CELLO_FINGERS.append(40, "1");
        CELLO_FINGERS.append(41, "1");
        CELLO_FINGERS.append(42, "2");
        CELLO_FINGERS.append(43, "3");
        CELLO_FINGERS.append(44, "4");
        CELLO_FINGERS.append(45, "1");
        CELLO_FINGERS.append(46, "1");
        CELLO_FINGERS.append(47, "2");
        CELLO_FINGERS.append(48, "3");
        CELLO_FINGERS.append(49, "4");
        CELLO_FINGERS.append(50, "4");
        CELLO_FINGERS.append(51, "4");

        //Fingers for Basses
        BASS_FINGERS = new SparseArray<>();
        // Each bass block is "0" followed by the cycle 1, 2, 4 four times over keys 1 to 12. The
        // same 52-key table serves both SMALLBASS and CONTRABASS.
        BASS_FINGERS.append(0, "0");//KEY
        BASS_FINGERS.append(1, "1");
        BASS_FINGERS.append(2, "2");
        BASS_FINGERS.append(3, "4");
        BASS_FINGERS.append(4, "1");
        BASS_FINGERS.append(5, "2");
        BASS_FINGERS.append(6, "4");
        BASS_FINGERS.append(7, "1");
        BASS_FINGERS.append(8, "2");
        BASS_FINGERS.append(9, "4");
        BASS_FINGERS.append(10, "1");
        BASS_FINGERS.append(11, "2");
        BASS_FINGERS.append(12, "4");
        BASS_FINGERS.append(13, "0");//KEY
        BASS_FINGERS.append(14, "1");
        BASS_FINGERS.append(15, "2");
        BASS_FINGERS.append(16, "4");
        BASS_FINGERS.append(17, "1");
        BASS_FINGERS.append(18, "2");
        BASS_FINGERS.append(19, "4");
        BASS_FINGERS.append(20, "1");
        BASS_FINGERS.append(21, "2");
        BASS_FINGERS.append(22, "4");
        BASS_FINGERS.append(23, "1");
        BASS_FINGERS.append(24, "2");
        BASS_FINGERS.append(25, "4");
        BASS_FINGERS.append(26, "0");//KEY
        BASS_FINGERS.append(27, "1");
        BASS_FINGERS.append(28, "2");
        BASS_FINGERS.append(29, "4");
        BASS_FINGERS.append(30, "1");
        BASS_FINGERS.append(31, "2");
        BASS_FINGERS.append(32, "4");
        BASS_FINGERS.append(33, "1");
        BASS_FINGERS.append(34, "2");
        BASS_FINGERS.append(35, "4");
        BASS_FINGERS.append(36, "1");
        BASS_FINGERS.append(37, "2");
        BASS_FINGERS.append(38, "4");
        BASS_FINGERS.append(39, "0");//KEY
        BASS_FINGERS.append(40, "1");
        BASS_FINGERS.append(41, "2");
        BASS_FINGERS.append(42, "4");
        BASS_FINGERS.append(43, "1");
        BASS_FINGERS.append(44, "2");
        BASS_FINGERS.append(45, "4");
        BASS_FINGERS.append(46, "1");
        BASS_FINGERS.append(47, "2");
        BASS_FINGERS.append(48, "4");
        BASS_FINGERS.append(49, "1");
        BASS_FINGERS.append(50, "2");
        // Key 51 closes the fourth block with "4", like keys 12, 25 and 38.
        BASS_FINGERS.append(51, "4");

        //Full notes names and their corresponding MIDI notes for Violin in ABC
        VIOLIN_ALLNOTESNAMES_ABC = new SparseArray<>();
        // Key 55 is VIOLIN_NOTES[0], the violin's lowest open string. Each following key adds one
        // semitone, and the octave digit rises at each C, so 59 is B3 and 60 is C4.
        VIOLIN_ALLNOTESNAMES_ABC.append(55, "G3");
        VIOLIN_ALLNOTESNAMES_ABC.append(56, "G#3");
        VIOLIN_ALLNOTESNAMES_ABC.append(57, "A3");
        VIOLIN_ALLNOTESNAMES_ABC.append(58, "A#3");
        VIOLIN_ALLNOTESNAMES_ABC.append(59, "B3");
        VIOLIN_ALLNOTESNAMES_ABC.append(60, "C4");
        VIOLIN_ALLNOTESNAMES_ABC.append(61, "C#4");
        // Keys 62, 69 and 76 are the other open strings, named D4, A4 and E5, with the same
        // letters as VIOLIN_NOTENAMES_ABC.
        VIOLIN_ALLNOTESNAMES_ABC.append(62, "D4");
        VIOLIN_ALLNOTESNAMES_ABC.append(63, "D#4");
        VIOLIN_ALLNOTESNAMES_ABC.append(64, "E4");
        VIOLIN_ALLNOTESNAMES_ABC.append(65, "F4");
        VIOLIN_ALLNOTESNAMES_ABC.append(66, "F#4");
        VIOLIN_ALLNOTESNAMES_ABC.append(67, "G4");
        VIOLIN_ALLNOTESNAMES_ABC.append(68, "G#4");
        VIOLIN_ALLNOTESNAMES_ABC.append(69, "A4");
        VIOLIN_ALLNOTESNAMES_ABC.append(70, "A#4");
        VIOLIN_ALLNOTESNAMES_ABC.append(71, "B4");
        VIOLIN_ALLNOTESNAMES_ABC.append(72, "C5");
        VIOLIN_ALLNOTESNAMES_ABC.append(73, "C#5");
        VIOLIN_ALLNOTESNAMES_ABC.append(74, "D5");
        VIOLIN_ALLNOTESNAMES_ABC.append(75, "D#5");
        VIOLIN_ALLNOTESNAMES_ABC.append(76, "E5");
        VIOLIN_ALLNOTESNAMES_ABC.append(77, "F5");
        VIOLIN_ALLNOTESNAMES_ABC.append(78, "F#5");
        VIOLIN_ALLNOTESNAMES_ABC.append(79, "G5");
        VIOLIN_ALLNOTESNAMES_ABC.append(80, "G#5");
        VIOLIN_ALLNOTESNAMES_ABC.append(81, "A5");
        VIOLIN_ALLNOTESNAMES_ABC.append(82, "A#5");
        VIOLIN_ALLNOTESNAMES_ABC.append(83, "B5");
        VIOLIN_ALLNOTESNAMES_ABC.append(84, "C6");
        VIOLIN_ALLNOTESNAMES_ABC.append(85, "C#6");
        VIOLIN_ALLNOTESNAMES_ABC.append(86, "D6");
        VIOLIN_ALLNOTESNAMES_ABC.append(87, "D#6");
        // Key 88 = 76 + 12 ends the range twelve frets up the highest string, giving 34 keys
        // counted from 55.
        VIOLIN_ALLNOTESNAMES_ABC.append(88, "E6");

        //Full notes names and their corresponding MIDI notes for Violin in DO-RE-MI
        VIOLIN_ALLNOTESNAMES_DOREMI = new SparseArray<>();
        // The solfège table uses the same keys and octave digits as the letter table and swaps
        // each letter for its syllable, B becoming Si, so 59 is Si3 beside B3.
        VIOLIN_ALLNOTESNAMES_DOREMI.append(55, "Sol3");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(56, "Sol#3");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(57, "La3");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(58, "La#3");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(59, "Si3");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(60, "Do4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(61, "Do#4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(62, "Re4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(63, "Re#4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(64, "Mi4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(65, "Fa4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(66, "Fa#4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(67, "Sol4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(68, "Sol#4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(69, "La4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(70, "La#4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(71, "Si4");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(72, "Do5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(73, "Do#5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(74, "Re5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(75, "Re#5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(76, "Mi5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(77, "Fa5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(78, "Fa#5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(79, "Sol5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(80, "Sol#5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(81, "La5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(82, "La#5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(83, "Si5");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(84, "Do6");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(85, "Do#6");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(86, "Re6");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(87, "Re#6");
        VIOLIN_ALLNOTESNAMES_DOREMI.append(88, "Mi6");

        //Full notes names and their corresponding MIDI notes for Viola in ABC
        VIOLA_ALLNOTESNAMES_ABC = new SparseArray<>();
        // The viola range starts at VIOLA_NOTES[0] = 48 and ends at 81 = 69 + 12.
        VIOLA_ALLNOTESNAMES_ABC.append(48, "C3");
        VIOLA_ALLNOTESNAMES_ABC.append(49, "C#3");
        VIOLA_ALLNOTESNAMES_ABC.append(50, "D3");
        VIOLA_ALLNOTESNAMES_ABC.append(51, "D#3");
        VIOLA_ALLNOTESNAMES_ABC.append(52, "E3");
        VIOLA_ALLNOTESNAMES_ABC.append(53, "F3");
        VIOLA_ALLNOTESNAMES_ABC.append(54, "F#3");
        VIOLA_ALLNOTESNAMES_ABC.append(55, "G3");
        VIOLA_ALLNOTESNAMES_ABC.append(56, "G#3");
        VIOLA_ALLNOTESNAMES_ABC.append(57, "A3");
        VIOLA_ALLNOTESNAMES_ABC.append(58, "A#3");
        VIOLA_ALLNOTESNAMES_ABC.append(59, "B3");
        VIOLA_ALLNOTESNAMES_ABC.append(60, "C4");
        VIOLA_ALLNOTESNAMES_ABC.append(61, "C#4");
        VIOLA_ALLNOTESNAMES_ABC.append(62, "D4");
        VIOLA_ALLNOTESNAMES_ABC.append(63, "D#4");
        VIOLA_ALLNOTESNAMES_ABC.append(64, "E4");
        VIOLA_ALLNOTESNAMES_ABC.append(65, "F4");
        VIOLA_ALLNOTESNAMES_ABC.append(66, "F#4");
        VIOLA_ALLNOTESNAMES_ABC.append(67, "G4");
        VIOLA_ALLNOTESNAMES_ABC.append(68, "G#4");
        VIOLA_ALLNOTESNAMES_ABC.append(69, "A4");
        VIOLA_ALLNOTESNAMES_ABC.append(70, "A#4");
        VIOLA_ALLNOTESNAMES_ABC.append(71, "B4");
        VIOLA_ALLNOTESNAMES_ABC.append(72, "C5");
        VIOLA_ALLNOTESNAMES_ABC.append(73, "C#5");
        VIOLA_ALLNOTESNAMES_ABC.append(74, "D5");
        VIOLA_ALLNOTESNAMES_ABC.append(75, "D#5");
        VIOLA_ALLNOTESNAMES_ABC.append(76, "E5");
        VIOLA_ALLNOTESNAMES_ABC.append(77, "F5");
        VIOLA_ALLNOTESNAMES_ABC.append(78, "F#5");
        VIOLA_ALLNOTESNAMES_ABC.append(79, "G5");
        VIOLA_ALLNOTESNAMES_ABC.append(80, "G#5");
        VIOLA_ALLNOTESNAMES_ABC.append(81, "A5");

        //Full notes names and their corresponding MIDI notes for Viola in DO-RE-MI
        VIOLA_ALLNOTESNAMES_DOREMI = new SparseArray<>();
        VIOLA_ALLNOTESNAMES_DOREMI.append(48, "Do3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(49, "Do#3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(50, "Re3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(51, "Re#3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(52, "Mi3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(53, "Fa3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(54, "Fa#3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(55, "Sol3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(56, "Sol#3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(57, "La3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(58, "La#3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(59, "Si3");
        VIOLA_ALLNOTESNAMES_DOREMI.append(60, "Do4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(61, "Do#4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(62, "Re4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(63, "Re#4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(64, "Mi4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(65, "Fa4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(66, "Fa#4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(67, "Sol4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(68, "Sol#4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(69, "La4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(70, "La#4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(71, "Si4");
        VIOLA_ALLNOTESNAMES_DOREMI.append(72, "Do5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(73, "Do#5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(74, "Re5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(75, "Re#5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(76, "Mi5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(77, "Fa5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(78, "Fa#5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(79, "Sol5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(80, "Sol#5");
        VIOLA_ALLNOTESNAMES_DOREMI.append(81, "La5");

        //Full notes names and their corresponding MIDI notes for Cello in ABC
        CELLO_ALLNOTESNAMES_ABC = new SparseArray<>();
        // The cello range starts at CELLO_NOTES[0] = 36 and ends at 69 = 57 + 12. Its 22 keys from
        // 48 upward carry the same names as the viola table.
        CELLO_ALLNOTESNAMES_ABC.append(36, "C2");
        CELLO_ALLNOTESNAMES_ABC.append(37, "C#2");
        CELLO_ALLNOTESNAMES_ABC.append(38, "D2");
        CELLO_ALLNOTESNAMES_ABC.append(39, "D#2");
        CELLO_ALLNOTESNAMES_ABC.append(40, "E2");
        CELLO_ALLNOTESNAMES_ABC.append(41, "F2");
        CELLO_ALLNOTESNAMES_ABC.append(42, "F#2");
        CELLO_ALLNOTESNAMES_ABC.append(43, "G2");
        CELLO_ALLNOTESNAMES_ABC.append(44, "G#2");
        CELLO_ALLNOTESNAMES_ABC.append(45, "A2");
        CELLO_ALLNOTESNAMES_ABC.append(46, "A#2");
        CELLO_ALLNOTESNAMES_ABC.append(47, "B2");
        CELLO_ALLNOTESNAMES_ABC.append(48, "C3");
        CELLO_ALLNOTESNAMES_ABC.append(49, "C#3");
        CELLO_ALLNOTESNAMES_ABC.append(50, "D3");
        CELLO_ALLNOTESNAMES_ABC.append(51, "D#3");
        CELLO_ALLNOTESNAMES_ABC.append(52, "E3");
        CELLO_ALLNOTESNAMES_ABC.append(53, "F3");
        CELLO_ALLNOTESNAMES_ABC.append(54, "F#3");
        CELLO_ALLNOTESNAMES_ABC.append(55, "G3");
        CELLO_ALLNOTESNAMES_ABC.append(56, "G#3");
        CELLO_ALLNOTESNAMES_ABC.append(57, "A3");
        CELLO_ALLNOTESNAMES_ABC.append(58, "A#3");
        CELLO_ALLNOTESNAMES_ABC.append(59, "B3");
        CELLO_ALLNOTESNAMES_ABC.append(60, "C4");
        CELLO_ALLNOTESNAMES_ABC.append(61, "C#4");
        CELLO_ALLNOTESNAMES_ABC.append(62, "D4");
        CELLO_ALLNOTESNAMES_ABC.append(63, "D#4");
        CELLO_ALLNOTESNAMES_ABC.append(64, "E4");
        CELLO_ALLNOTESNAMES_ABC.append(65, "F4");
        CELLO_ALLNOTESNAMES_ABC.append(66, "F#4");
        CELLO_ALLNOTESNAMES_ABC.append(67, "G4");
        CELLO_ALLNOTESNAMES_ABC.append(68, "G#4");
        CELLO_ALLNOTESNAMES_ABC.append(69, "A4");

        //Full notes names and their corresponding MIDI notes for Cello in DO-RE-MI
        CELLO_ALLNOTESNAMES_DOREMI = new SparseArray<>();
        CELLO_ALLNOTESNAMES_DOREMI.append(36, "Do2");
        CELLO_ALLNOTESNAMES_DOREMI.append(37, "Do#2");
        CELLO_ALLNOTESNAMES_DOREMI.append(38, "Re2");
        CELLO_ALLNOTESNAMES_DOREMI.append(39, "Re#2");
        CELLO_ALLNOTESNAMES_DOREMI.append(40, "Mi2");
        CELLO_ALLNOTESNAMES_DOREMI.append(41, "Fa2");
        CELLO_ALLNOTESNAMES_DOREMI.append(42, "Fa#2");
        CELLO_ALLNOTESNAMES_DOREMI.append(43, "Sol2");
        CELLO_ALLNOTESNAMES_DOREMI.append(44, "Sol#2");
        CELLO_ALLNOTESNAMES_DOREMI.append(45, "La2");
        CELLO_ALLNOTESNAMES_DOREMI.append(46, "La#2");
        CELLO_ALLNOTESNAMES_DOREMI.append(47, "Si2");
        CELLO_ALLNOTESNAMES_DOREMI.append(48, "Do3");
        CELLO_ALLNOTESNAMES_DOREMI.append(49, "Do#3");
        CELLO_ALLNOTESNAMES_DOREMI.append(50, "Re3");
        CELLO_ALLNOTESNAMES_DOREMI.append(51, "Re#3");
        CELLO_ALLNOTESNAMES_DOREMI.append(52, "Mi3");
        CELLO_ALLNOTESNAMES_DOREMI.append(53, "Fa3");
        CELLO_ALLNOTESNAMES_DOREMI.append(54, "Fa#3");
        CELLO_ALLNOTESNAMES_DOREMI.append(55, "Sol3");
        CELLO_ALLNOTESNAMES_DOREMI.append(56, "Sol#3");
        CELLO_ALLNOTESNAMES_DOREMI.append(57, "La3");
        CELLO_ALLNOTESNAMES_DOREMI.append(58, "La#3");
        CELLO_ALLNOTESNAMES_DOREMI.append(59, "Si3");
        CELLO_ALLNOTESNAMES_DOREMI.append(60, "Do4");
        CELLO_ALLNOTESNAMES_DOREMI.append(61, "Do#4");
        CELLO_ALLNOTESNAMES_DOREMI.append(62, "Re4");
        CELLO_ALLNOTESNAMES_DOREMI.append(63, "Re#4");
        CELLO_ALLNOTESNAMES_DOREMI.append(64, "Mi4");
        CELLO_ALLNOTESNAMES_DOREMI.append(65, "Fa4");
        CELLO_ALLNOTESNAMES_DOREMI.append(66, "Fa#4");
        CELLO_ALLNOTESNAMES_DOREMI.append(67, "Sol4");
        CELLO_ALLNOTESNAMES_DOREMI.append(68, "Sol#4");
        CELLO_ALLNOTESNAMES_DOREMI.append(69, "La4");

        //Full notes names and their corresponding MIDI notes for Smallbass in ABC
        SMALLBASS_ALLNOTESNAMES_ABC = new SparseArray<>();
        // The small bass range starts at 33. Three steps of 5 reach 48, and twelve more semitones
        // give 60, for 28 keys in all.
        SMALLBASS_ALLNOTESNAMES_ABC.append(33, "A1");
        SMALLBASS_ALLNOTESNAMES_ABC.append(34, "A#1");
        SMALLBASS_ALLNOTESNAMES_ABC.append(35, "B1");
        SMALLBASS_ALLNOTESNAMES_ABC.append(36, "C2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(37, "C#2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(38, "D2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(39, "D#2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(40, "E2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(41, "F2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(42, "F#2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(43, "G2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(44, "G#2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(45, "A2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(46, "A#2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(47, "B2");
        SMALLBASS_ALLNOTESNAMES_ABC.append(48, "C3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(49, "C#3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(50, "D3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(51, "D#3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(52, "E3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(53, "F3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(54, "F#3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(55, "G3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(56, "G#3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(57, "A3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(58, "A#3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(59, "B3");
        SMALLBASS_ALLNOTESNAMES_ABC.append(60, "C4");

        //Full notes names and their corresponding MIDI notes for Smallbass in DO-RE-MI
        SMALLBASS_ALLNOTESNAMES_DOREMI = new SparseArray<>();
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(33, "La1");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(34, "La#1");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(35, "Si1");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(36, "Do2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(37, "Do#2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(38, "Re2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(39, "Re#2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(40, "Mi2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(41, "Fa2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(42, "Fa#2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(43, "Sol2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(44, "Sol#2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(45, "La2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(46, "La#2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(47, "Si2");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(48, "Do3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(49, "Do#3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(50, "Re3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(51, "Re#3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(52, "Mi3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(53, "Fa3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(54, "Fa#3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(55, "Sol3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(56, "Sol#3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(57, "La3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(58, "La#3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(59, "Si3");
        SMALLBASS_ALLNOTESNAMES_DOREMI.append(60, "Do4");

        //Full notes names and their corresponding MIDI notes for Contrabass in ABC
        CONTRABASS_ALLNOTESNAMES_ABC = new SparseArray<>();
        // The contrabass range runs from 28 to 55 = 43 + 12, 28 keys. Its keys 33 to 55 carry the
        // same names as the small bass table.
        CONTRABASS_ALLNOTESNAMES_ABC.append(28, "E1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(29, "F1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(30, "F#1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(31, "G1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(32, "G#1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(33, "A1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(34, "A#1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(35, "B1");
        CONTRABASS_ALLNOTESNAMES_ABC.append(36, "C2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(37, "C#2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(38, "D2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(39, "D#2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(40, "E2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(41, "F2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(42, "F#2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(43, "G2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(44, "G#2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(45, "A2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(46, "A#2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(47, "B2");
        CONTRABASS_ALLNOTESNAMES_ABC.append(48, "C3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(49, "C#3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(50, "D3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(51, "D#3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(52, "E3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(53, "F3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(54, "F#3");
        CONTRABASS_ALLNOTESNAMES_ABC.append(55, "G3");

        //Full notes names and their corresponding MIDI notes for CONTRABASS in DO-RE-MI
        CONTRABASS_ALLNOTESNAMES_DOREMI = new SparseArray<>();
        // Key 28 is Mi1, the lowest string's note. CONTRABASS_NOTENAMES_DOREMI writes that string
        // as "MI" in upper case, while these full names use mixed case.
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(28, "Mi1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(29, "Fa1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(30, "Fa#1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(31, "Sol1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(32, "Sol#1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(33, "La1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(34, "La#1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(35, "Si1");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(36, "Do2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(37, "Do#2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(38, "Re2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(39, "Re#2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(40, "Mi2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(41, "Fa2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(42, "Fa#2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(43, "Sol2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(44, "Sol#2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(45, "La2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(46, "La#2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(47, "Si2");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(48, "Do3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(49, "Do#3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(50, "Re3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(51, "Re#3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(52, "Mi3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(53, "Fa3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(54, "Fa#3");
        CONTRABASS_ALLNOTESNAMES_DOREMI.append(55, "Sol3");

        /*
            Natural notes frets. Each table holds one row per string, starting with the
         lowest string of the instrument.
         The relation between strings is of 7 semitones for Violin, Viola and Cello, and 5 semitones
         for Small bass and Contrabass.
         */
        //Natural notes frets map for Violin. Array values represent the fret where note must be placed
        VIOLIN_NATURAL_NOTE_FRETS = new int[][]{
                {0, 2, 4, 5, 7, 9, 10, 12},//G
                {0, 2, 3, 5, 7, 9, 10, 12},//D
                {0, 2, 3, 5, 7, 8, 10, 12},//A
                {0, 1, 3, 5, 7, 8, 10, 12}};//E
        //Sharp notes frets for sharp notes located on fretboard, Array values represent the fret where note must be placed
        VIOLIN_SHARP_NOTE_FRETS = new int[][]{
                {1, 3, 6, 8, 11},//G
                {1, 4, 6, 8, 11},//D
                {1, 4, 6, 9, 11},//A
                {2, 4, 6, 9, 11}};//E
        //Natural notes frets map for Viola. Array values represent the fret where note must be placed
        VIOLA_NATURAL_NOTE_FRETS = new int[][]{
                {0, 2, 4, 5, 7, 9, 11, 12},//C
                {0, 2, 4, 5, 7, 9, 10, 12},//G
                {0, 2, 3, 5, 7, 9, 10, 12},//D
                {0, 2, 3, 5, 7, 8, 10, 12}};//A
        //Sharp notes frets for sharp notes located on fretboard, Array values represent the fret where note must be placed
        VIOLA_SHARP_NOTE_FRETS = new int[][]{
                {1, 3, 6, 8, 10},//C
                {1, 3, 6, 8, 11},//G
                {1, 4, 6, 8, 11},//D
                {1, 4, 6, 9, 11}};//A
        //Natural notes frets map for Cello. Array values represent the fret where note must be placed
        CELLO_NATURAL_NOTE_FRETS = new int[][]{
                {0, 2, 4, 5, 7, 9, 11, 12},//C
                {0, 2, 4, 5, 7, 9, 10, 12},//G
                {0, 2, 3, 5, 7, 9, 10, 12},//D
                {0, 2, 3, 5, 7, 8, 10, 12}};//A
        //Sharp notes frets for sharp notes located on fretboard, Array values represent the fret where note must be placed
        CELLO_SHARP_NOTE_FRETS = new int[][]{
                {1, 3, 6, 8, 10},//C
                {1, 3, 6, 8, 11},//G
                {1, 4, 6, 8, 11},//D
                {1, 4, 6, 9, 11}};//A
        //Natural notes frets map for Smallbass. Array values represent the fret where note must be placed
        SMALLBASS_NATURAL_NOTE_FRETS = new int[][]{
                {0, 2, 3, 5, 7, 8, 10, 12},//A
                {0, 2, 3, 5, 7, 9, 10, 12},//D
                {0, 2, 4, 5, 7, 9, 10, 12},//G
                {0, 2, 4, 5, 7, 9, 11, 12}};//C
        //Sharp notes frets for sharp notes located on fretboard, Array values represent the fret where note must be placed
        SMALLBASS_SHARP_NOTE_FRETS = new int[][]{
                {1, 4, 6, 9, 11},//A
                {1, 4, 6, 8, 11},//D
                {1, 3, 6, 8, 11},//G
                {1, 3, 6, 8, 10}};//C
        //Natural notes frets map for Contrabass. Array values represent the fret where note must be placed
        CONTRABASS_NATURAL_NOTE_FRETS = new int[][]{
                {0, 1, 3, 5, 7, 8, 10, 12},//E
                {0, 2, 3, 5, 7, 8, 10, 12},//A
                {0, 2, 3, 5, 7, 9, 10, 12},//D
                {0, 2, 4, 5, 7, 9, 10, 12}};//G
        //Sharp notes frets for sharp notes located on fretboard, Array values represent the fret where note must be placed
        CONTRABASS_SHARP_NOTE_FRETS = new int[][]{
                {2, 4, 6, 9, 11},//E
                {1, 4, 6, 9, 11},//A
                {1, 4, 6, 8, 11},//D
                {1, 3, 6, 8, 11}};//G


        //The requested type is kept as given, even when it falls back to the Violin values below
        mINSTRUMENT = instrument;
        // Only the four non-violin codes have their own case. VIOLIN (0) and any other value, such
        // as -1 or 5, run the default branch and get the violin set.
        switch (instrument) {
            case VIOLA: {
                mINST_NOTES = VIOLA_NOTES;
                mINST_NOTENAMES_ABC = VIOLA_NOTENAMES_ABC;
                mINST_NOTENAMES_DOREMI = VIOLA_NOTENAMES_DOREMI;
                // The viola reuses this instance's VIOLIN_FINGERS, so violin and viola report the
                // same finger label for each key.
                mINST_FINGERS = VIOLIN_FINGERS;
                mINST_CORD_SPACE = FIFTHS_CORDS;
                mINST_NUMBER_OF_NOTES = NUMBER_OF_NOTES_VVC;
                mINST_ALLNOTESNAMES_ABC = VIOLA_ALLNOTESNAMES_ABC;
                mINST_ALLNOTESNAMES_DOREMI = VIOLA_ALLNOTESNAMES_DOREMI;
                // The viola rows equal the cello rows in value, but they come from separate
                // arrays.
                mINST_NATURAL_NOTE_FRETS = VIOLA_NATURAL_NOTE_FRETS;
                mINST_SHARP_NOTE_FRETS = VIOLA_SHARP_NOTE_FRETS;
                mINST_NAME = "Viola";
                break;
            }
            case CELLO: {
                mINST_NOTES = CELLO_NOTES;
                mINST_NOTENAMES_ABC = CELLO_NOTENAMES_ABC;
                mINST_NOTENAMES_DOREMI = CELLO_NOTENAMES_DOREMI;
                // The cello is the only instrument that gets CELLO_FINGERS.
                mINST_FINGERS = CELLO_FINGERS;
                mINST_CORD_SPACE = FIFTHS_CORDS;
                mINST_NUMBER_OF_NOTES = NUMBER_OF_NOTES_VVC;
                mINST_ALLNOTESNAMES_ABC = CELLO_ALLNOTESNAMES_ABC;
                mINST_ALLNOTESNAMES_DOREMI = CELLO_ALLNOTESNAMES_DOREMI;
                mINST_NATURAL_NOTE_FRETS = CELLO_NATURAL_NOTE_FRETS;
                mINST_SHARP_NOTE_FRETS = CELLO_SHARP_NOTE_FRETS;
                mINST_NAME = "Cello";
                break;
            }
            case SMALLBASS: {
                mINST_NOTES = SMALLBASS_NOTES;
                mINST_NOTENAMES_ABC = SMALLBASS_NOTENAMES_ABC;
                mINST_NOTENAMES_DOREMI = SMALLBASS_NOTENAMES_DOREMI;
                // Both bass branches set FOURTHS_CORDS together with NUMBER_OF_NOTES_SCB. The two
                // must stay paired, since 3 × 5 + 12 + 1 = 28 is the size of the bass name tables.
                mINST_FINGERS = BASS_FINGERS;
                mINST_CORD_SPACE = FOURTHS_CORDS;
                mINST_NUMBER_OF_NOTES = NUMBER_OF_NOTES_SCB;
                mINST_ALLNOTESNAMES_ABC = SMALLBASS_ALLNOTESNAMES_ABC;
                mINST_ALLNOTESNAMES_DOREMI = SMALLBASS_ALLNOTESNAMES_DOREMI;
                mINST_NATURAL_NOTE_FRETS = SMALLBASS_NATURAL_NOTE_FRETS;
                mINST_SHARP_NOTE_FRETS = SMALLBASS_SHARP_NOTE_FRETS;
                mINST_NAME = "Small bass";
                break;
            }
            case CONTRABASS: {
                mINST_NOTES = CONTRABASS_NOTES;
                mINST_NOTENAMES_ABC = CONTRABASS_NOTENAMES_ABC;
                mINST_NOTENAMES_DOREMI = CONTRABASS_NOTENAMES_DOREMI;
                mINST_FINGERS = BASS_FINGERS;
                mINST_CORD_SPACE = FOURTHS_CORDS;
                mINST_NUMBER_OF_NOTES = NUMBER_OF_NOTES_SCB;
                mINST_ALLNOTESNAMES_ABC = CONTRABASS_ALLNOTESNAMES_ABC;
                mINST_ALLNOTESNAMES_DOREMI = CONTRABASS_ALLNOTESNAMES_DOREMI;
                mINST_NATURAL_NOTE_FRETS = CONTRABASS_NATURAL_NOTE_FRETS;
                mINST_SHARP_NOTE_FRETS = CONTRABASS_SHARP_NOTE_FRETS;
                mINST_NAME = "Contrabass";
                break;
            }
            // The default repeats every assignment, even where the field initializers already hold
            // violin values. That is what sets the name and fret references, which have no
            // initializer and would otherwise stay null.
            default: {
                mINST_NOTES = VIOLIN_NOTES;
                mINST_NOTENAMES_ABC = VIOLIN_NOTENAMES_ABC;
                mINST_NOTENAMES_DOREMI = VIOLIN_NOTENAMES_DOREMI;
                mINST_FINGERS = VIOLIN_FINGERS;
                mINST_CORD_SPACE = FIFTHS_CORDS;
                mINST_NUMBER_OF_NOTES = NUMBER_OF_NOTES_VVC;
                mINST_ALLNOTESNAMES_ABC = VIOLIN_ALLNOTESNAMES_ABC;
                mINST_ALLNOTESNAMES_DOREMI = VIOLIN_ALLNOTESNAMES_DOREMI;
                mINST_NATURAL_NOTE_FRETS = VIOLIN_NATURAL_NOTE_FRETS;
                mINST_SHARP_NOTE_FRETS = VIOLIN_SHARP_NOTE_FRETS;
                mINST_NAME = "Violin";
                break;
            }
        }
    }

    //Getters
    @AttributeInstrument
    public int getmINSTRUMENT() {
        // Returns the int given to the constructor. Constructing with 7 makes this return 7, while
        // getmINST_NAME returns "Violin".
        return mINSTRUMENT;
    }

    /**
     * Returns one of the static open-string arrays itself, shared by every instance, so a write
     * into it is seen by all objects of this class.
     */
    public int[] getmINST_NOTES() {
        return mINST_NOTES;
    }

    /**
     * Index i names the string whose MIDI note is getmINST_NOTES()[i]. This array is static and
     * shared in the same way.
     */
    public String[] getmINST_NOTENAMES_ABC() {
        return mINST_NOTENAMES_ABC;
    }

    public String[] getmINST_NOTENAMES_DOREMI() {
        return mINST_NOTENAMES_DOREMI;
    }

    public String getmINST_NAME() {
        return mINST_NAME;
    }

    /**
     * Returns the stored SparseArray itself, with keys 0 to 51; get(key) yields null outside that
     * range. For a viola this is the instance's violin table.
     */
    public SparseArray<String> getmINST_FINGERS() {
        return mINST_FINGERS;
    }

    /**
     * 7 for violin, viola, cello and any unknown code; 5 for the two basses.
     */
    public int getmINST_CORD_SPACE() {
        return mINST_CORD_SPACE;
    }

    /**
     * 34 or 28, equal to the number of keys in the name tables returned below.
     */
    public int getmINST_NUMBER_OF_NOTES() {
        return mINST_NUMBER_OF_NOTES;
    }

    /**
     * Keys start at getmINST_NOTES()[0] and rise one per semitone for getmINST_NUMBER_OF_NOTES()
     * keys. A MIDI note outside that range has no entry.
     */
    public SparseArray<String> getmINST_ALLNOTESNAMES_ABC() {
        return mINST_ALLNOTESNAMES_ABC;
    }

    public SparseArray<String> getmINST_ALLNOTESNAMES_DOREMI() {
        return mINST_ALLNOTESNAMES_DOREMI;
    }

    /**
     * Rows follow the string order of getmINST_NOTES(), lowest first, each with 8 fret values from
     * 0 to 12. The array is returned as stored.
     */
    public int[][] getmINST_NATURAL_NOTE_FRETS() {
        return mINST_NATURAL_NOTE_FRETS;
    }

    /**
     * Each row has five fret values. Together with the natural row they cover frets 0 to 12 once
     * each, so any fret appears in exactly one of the two tables for its string.
     */
    public int[][] getmINST_SHARP_NOTE_FRETS() {
        return mINST_SHARP_NOTE_FRETS;
    }

}
