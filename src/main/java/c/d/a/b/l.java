/*
 * Holds fixed lookup tables: each int[] field is an ordered list of attribute id values, and each
 * int field is a position into one of those lists. A reader picks a list, then uses a position
 * constant to fetch one entry from it. Every value is a literal and nothing is computed at run
 * time. Nothing here records which constant goes with which list, so that pairing lives entirely
 * in the code that reads these fields. A position constant stays correct only while the list it
 * indexes keeps its order and length.
 */
package c.d.a.b;

// Styleable attribute arrays and the attribute indexes into them.
public final class l {

    /**
     * Has 29 entries, so positions 0 to 28 are valid. Every array in this class lists its values
     * in strictly ascending order, with the smaller, roughly 16.8-million values ahead of the
     * roughly 2.13-billion ones. Inserting a value shifts every later entry, so any position
     * constant at or past that spot would then fetch a different value. Example: position 11 here
     * gives entry 2130968891, because entries 10 to 12 are 2130968890, 2130968891 and 2130968916.
     * The largest literals, near 2130969579, stay below Integer.MAX_VALUE (2147483647), so none
     * wraps negative.
     */
    public static final int[] a = {
            2130968644, 2130968651, 2130968652, 2130968830, 2130968831,
            2130968832, 2130968833, 2130968834, 2130968835, 2130968874,
            2130968890, 2130968891, 2130968916, 2130969000, 2130969007,
            2130969015, 2130969016, 2130969019, 2130969033, 2130969050,
            2130969164, 2130969267, 2130969314, 2130969321, 2130969322,
            2130969419, 2130969422, 2130969515, 2130969525
    };
    /**
     * Has a single entry, so 0 is the only valid position; M1 and q1 begin with this same value.
     */
    public static final int[] b = {16842931};
    /**
     * Also a single entry; its value reappears inside m0 and N6, each a separate array object.
     */
    public static final int[] c = {16843071};
    /**
     * Empty, length 0: reading any position, even 0, throws ArrayIndexOutOfBoundsException, so no
     * position constant can be used against it.
     */
    public static final int[] d = {};
    /**
     * Five of these six values also appear in a; only 2130968791 does not, and it sits at position
     * 2 here.
     */
    public static final int[] e = {
            2130968644, 2130968651, 2130968791, 2130969000, 2130969422,
            2130969525
    };
    /**
     * Holds two entries, so only positions 0 and 1 apply.
     */
    public static final int[] f = {2130968935, 2130969034};
    /**
     * Eight entries, with one small value first and then seven large ones, following the ascending
     * rule.
     */
    public static final int[] g = {
            16842994, 2130968734, 2130968735, 2130969153, 2130969154,
            2130969264, 2130969371, 2130969373
    };
    /**
     * Holds the same six values, in the same order, as D4, yet each initializer creates its own
     * array object: a == test between them is false, while Arrays.equals is true.
     */
    public static final int[] h = {
            16843036, 16843156, 16843157, 16843158, 16843532,
            16843533
    };
    /**
     * Its second entry, 16843161, is also the first entry of j and the only entry of E4.
     */
    public static final int[] i = {16842960, 16843161};
    /**
     * Has four entries; after 16843161 come three consecutive values, 16843849 to 16843851.
     */
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Eight entries: three small values first, then five large ones.
     */
    public static final int[] k = {
            16842964, 16843919, 16844096, 2130968916, 2130968937,
            2130969139, 2130969140, 2130969413
    };
    /**
     * Four entries, made of two consecutive pairs: 2130969403 and 2130969404, then 2130969407 and
     * 2130969408.
     */
    public static final int[] t = {2130969403, 2130969404, 2130969407, 2130969408};
    public static final int[] u = {2130969137, 2130969138};
    /**
     * Starts with one small value, then three large ones; the last two, 2130969513 and 2130969514,
     * are consecutive.
     */
    public static final int[] x = {16843033, 2130969394, 2130969513, 2130969514};
    /**
     * Same layout as x: one small value followed by three consecutive large values.
     */
    public static final int[] y = {16843074, 2130969510, 2130969511, 2130969512};
    /**
     * Seven entries; its first value, 16842804, also opens A, o0, b3, I6 and N6.
     */
    public static final int[] z = {
            16842804, 16843117, 16843118, 16843119, 16843120,
            16843666, 16843667
    };
    /**
     * The int fields from here on are compile-time constants, so javac copies their values into
     * any class that reads them. Changing one here takes effect only after every reader is
     * recompiled. Many constants share a value, for example 0, so a value alone does not show
     * which array it belongs to.
     */
    public static final int A0 = 11;
    public static final int A1 = 0;
    public static final int A2 = 3;
    public static final int A3 = 17;
    public static final int A4 = 6;
    public static final int A5 = 0;
    /**
     * A position of 54 needs an array of at least 55 entries; only B, with 127, and z5, with 63,
     * are that long.
     */
    public static final int A6 = 54;
    public static final int B0 = 12;
    public static final int B1 = 1;
    public static final int B2 = 4;
    public static final int B3 = 18;
    public static final int B4 = 7;
    public static final int B5 = 1;
    public static final int B6 = 55;
    public static final int C0 = 13;
    public static final int C2 = 5;
    public static final int C3 = 19;
    public static final int C5 = 2;
    public static final int C6 = 56;
    public static final int D = 0;
    public static final int D0 = 14;
    public static final int D2 = 6;
    public static final int D3 = 20;
    public static final int D5 = 3;
    public static final int D6 = 57;
    public static final int E = 1;
    public static final int E0 = 15;
    public static final int E2 = 7;
    public static final int E5 = 4;
    public static final int E6 = 58;
    public static final int F = 2;
    public static final int F0 = 16;
    public static final int F1 = 0;
    public static final int F2 = 8;
    public static final int F5 = 5;
    public static final int F6 = 59;
    public static final int G = 3;
    public static final int G0 = 17;
    public static final int G1 = 1;
    public static final int G2 = 9;
    public static final int G5 = 6;
    public static final int G6 = 60;
    public static final int H = 4;
    public static final int H0 = 18;
    public static final int H1 = 2;
    public static final int H4 = 0;
    public static final int H5 = 7;
    /**
     * At 61 this is the largest position constant here. It needs 62 entries, which only B and z5
     * have; against any other array it would throw.
     */
    public static final int H6 = 61;
    public static final int I = 5;
    public static final int I0 = 19;
    public static final int I2 = 0;
    public static final int I5 = 8;
    public static final int J = 6;
    public static final int J0 = 20;
    public static final int J2 = 1;
    public static final int J5 = 9;
    public static final int J6 = 0;
    public static final int K0 = 21;
    public static final int K2 = 2;
    public static final int K3 = 0;
    public static final int K4 = 0;
    public static final int K5 = 10;
    public static final int K6 = 1;
    public static final int L0 = 22;
    public static final int L2 = 3;
    public static final int L4 = 1;
    public static final int L5 = 11;
    public static final int L6 = 2;
    public static final int M = 0;
    public static final int M0 = 23;
    public static final int M2 = 4;
    public static final int M3 = 0;
    public static final int M4 = 2;
    public static final int M5 = 12;
    public static final int N = 1;
    public static final int N0 = 24;
    public static final int N2 = 8;
    public static final int N4 = 3;
    public static final int N5 = 13;
    public static final int O = 2;
    public static final int O0 = 25;
    public static final int O2 = 9;
    public static final int O4 = 4;
    public static final int O5 = 14;
    public static final int O6 = 0;
    public static final int P = 3;
    public static final int P0 = 26;
    public static final int P3 = 0;
    public static final int P4 = 5;
    public static final int P5 = 15;
    public static final int P6 = 1;
    public static final int Q = 4;
    public static final int Q0 = 27;
    public static final int Q2 = 0;
    public static final int Q3 = 1;
    public static final int Q4 = 6;
    public static final int Q5 = 16;
    public static final int Q6 = 2;
    public static final int R = 5;
    public static final int R0 = 28;
    public static final int R1 = 0;
    public static final int R2 = 1;
    public static final int R3 = 2;
    public static final int R4 = 7;
    public static final int R5 = 17;
    public static final int R6 = 3;
    public static final int S = 6;
    public static final int S0 = 29;
    public static final int S3 = 3;
    public static final int S4 = 8;
    public static final int S5 = 18;
    public static final int S6 = 4;
    public static final int T = 7;
    public static final int T0 = 30;
    public static final int T1 = 0;
    public static final int T2 = 0;
    public static final int T3 = 4;
    public static final int T4 = 9;
    public static final int T5 = 19;
    public static final int T6 = 5;
    public static final int U = 8;
    public static final int U0 = 31;
    public static final int U1 = 1;
    public static final int U2 = 1;
    public static final int U3 = 5;
    public static final int U4 = 10;
    public static final int U5 = 20;
    public static final int U6 = 6;
    public static final int V = 9;
    public static final int V0 = 32;
    public static final int V1 = 2;
    public static final int V3 = 6;
    public static final int V4 = 11;
    public static final int V5 = 21;
    public static final int W = 10;
    public static final int W0 = 33;
    public static final int W1 = 3;
    public static final int W2 = 0;
    public static final int W3 = 7;
    public static final int W4 = 12;
    public static final int W5 = 22;
    public static final int X = 11;
    public static final int X0 = 34;
    public static final int X1 = 4;
    public static final int X2 = 1;
    public static final int X3 = 8;
    public static final int X4 = 13;
    public static final int X5 = 23;
    public static final int Y0 = 35;
    public static final int Y1 = 5;
    public static final int Y3 = 9;
    public static final int Y4 = 14;
    public static final int Y5 = 24;
    public static final int Z = 0;
    public static final int Z0 = 36;
    public static final int Z1 = 6;
    public static final int Z2 = 0;
    public static final int Z4 = 15;
    public static final int Z5 = 25;
    public static final int a0 = 1;
    public static final int a1 = 38;
    public static final int a2 = 7;
    public static final int a3 = 1;
    public static final int a5 = 16;
    public static final int a6 = 26;
    public static final int b0 = 2;
    public static final int b1 = 39;
    public static final int b2 = 8;
    public static final int b4 = 1;
    public static final int b5 = 17;
    public static final int b6 = 27;
    public static final int c0 = 3;
    public static final int c1 = 40;
    public static final int c2 = 9;
    public static final int c3 = 0;
    public static final int c4 = 2;
    public static final int c5 = 18;
    public static final int c6 = 28;
    public static final int d0 = 4;
    public static final int d2 = 10;
    public static final int d3 = 1;
    public static final int d4 = 3;
    public static final int d5 = 19;
    public static final int d6 = 29;
    public static final int e0 = 5;
    public static final int e1 = 0;
    public static final int e2 = 11;
    public static final int e3 = 2;
    public static final int e4 = 4;
    public static final int e5 = 20;
    public static final int e6 = 30;
    public static final int f0 = 6;
    public static final int f1 = 1;
    public static final int f2 = 12;
    public static final int f4 = 5;
    public static final int f5 = 21;
    public static final int f6 = 31;
    public static final int g0 = 7;
    public static final int g1 = 2;
    public static final int g2 = 13;
    public static final int g4 = 6;
    public static final int g5 = 22;
    public static final int g6 = 32;
    public static final int h0 = 8;
    public static final int h1 = 3;
    public static final int h2 = 14;
    public static final int h4 = 7;
    public static final int h5 = 23;
    public static final int h6 = 33;
    public static final int i0 = 9;
    public static final int i1 = 4;
    public static final int i2 = 15;
    public static final int i4 = 8;
    public static final int i5 = 24;
    public static final int i6 = 34;
    public static final int j0 = 10;
    public static final int j1 = 5;
    public static final int j2 = 16;
    public static final int j3 = 0;
    public static final int j4 = 9;
    public static final int j6 = 35;
    public static final int k0 = 11;
    public static final int k1 = 6;
    public static final int k2 = 19;
    public static final int k3 = 1;
    public static final int k4 = 10;
    public static final int k5 = 0;
    public static final int k6 = 36;
    /**
     * Inside this class's own code, the bare name l denotes this int field, not the class, because
     * Java prefers a variable over a type when a simple name could mean either; write c.d.a.b.l to
     * name the class there.
     */
    public static final int l = 0;
    public static final int l2 = 20;
    public static final int l3 = 2;
    public static final int l4 = 11;
    public static final int l5 = 1;
    public static final int l6 = 37;
    public static final int m = 1;
    public static final int m3 = 3;
    public static final int m4 = 12;
    public static final int m5 = 2;
    public static final int m6 = 38;
    public static final int n = 2;
    public static final int n0 = 3;
    public static final int n3 = 4;
    public static final int n4 = 13;
    public static final int n5 = 3;
    public static final int n6 = 39;
    public static final int o = 3;
    public static final int o2 = 1;
    public static final int o3 = 5;
    public static final int o4 = 14;
    public static final int o5 = 4;
    public static final int o6 = 40;
    public static final int p = 4;
    public static final int p0 = 0;
    public static final int p2 = 2;
    public static final int p3 = 6;
    public static final int p4 = 15;
    public static final int p5 = 5;
    public static final int p6 = 41;
    public static final int q = 5;
    public static final int q0 = 1;
    public static final int q2 = 3;
    public static final int q3 = 7;
    public static final int q4 = 16;
    public static final int q5 = 6;
    public static final int q6 = 42;
    public static final int r = 6;
    public static final int r0 = 2;
    public static final int r2 = 4;
    public static final int r3 = 8;
    public static final int r4 = 17;
    public static final int r5 = 7;
    public static final int r6 = 43;
    public static final int s = 7;
    public static final int s0 = 3;
    public static final int s2 = 5;
    public static final int s3 = 9;
    public static final int s5 = 8;
    public static final int s6 = 44;
    public static final int t0 = 4;
    public static final int t2 = 6;
    public static final int t3 = 10;
    public static final int t5 = 9;
    public static final int t6 = 45;
    public static final int u0 = 5;
    public static final int u1 = 0;
    public static final int u2 = 7;
    public static final int u3 = 11;
    public static final int u4 = 0;
    public static final int u5 = 10;
    public static final int u6 = 46;
    public static final int v = 0;
    public static final int v0 = 6;
    public static final int v1 = 1;
    public static final int v2 = 8;
    public static final int v3 = 12;
    public static final int v4 = 1;
    public static final int v5 = 12;
    public static final int v6 = 47;
    public static final int w = 1;
    public static final int w0 = 7;
    public static final int w3 = 13;
    public static final int w4 = 2;
    public static final int w5 = 14;
    public static final int w6 = 48;
    public static final int x0 = 8;
    public static final int x2 = 0;
    public static final int x3 = 14;
    public static final int x4 = 3;
    public static final int x6 = 49;
    public static final int y0 = 9;
    public static final int y1 = 0;
    public static final int y2 = 1;
    public static final int y3 = 15;
    public static final int y4 = 4;
    public static final int y5 = 0;
    public static final int y6 = 50;
    public static final int z0 = 10;
    public static final int z2 = 2;
    public static final int z3 = 16;
    public static final int z4 = 5;
    public static final int z6 = 51;
    /**
     * Has 21 entries. Four of its values, 2130968981, 2130968990, 2130969462 and 2130969490, also
     * form the last four entries of j5, but at different positions, 15 to 20 here against 12 to 15
     * there.
     */
    public static final int[] A = {
            16842804, 2130968637, 2130968638, 2130968639, 2130968640,
            2130968641, 2130968899, 2130968900, 2130968901, 2130968902,
            2130968904, 2130968905, 2130968906, 2130968907, 2130968959,
            2130968981, 2130968990, 2130969073, 2130969143, 2130969462,
            2130969490
    };
    /**
     * The longest array, with 127 entries, so positions 0 to 126 are valid and every position
     * constant here, up to 61, falls inside it. Its first two values are small; the rest are large
     * and ascending, with gaps.
     */
    public static final int[] B = {
            16842839, 16842926, 2130968577, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595,
            2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
            2130968606, 2130968607, 2130968608, 2130968609, 2130968613,
            2130968614, 2130968615, 2130968616, 2130968617, 2130968636,
            2130968675, 2130968727, 2130968728, 2130968729, 2130968730,
            2130968731, 2130968737, 2130968738, 2130968751, 2130968758,
            2130968798, 2130968799, 2130968800, 2130968801, 2130968802,
            2130968803, 2130968804, 2130968811, 2130968812, 2130968819,
            2130968843, 2130968887, 2130968888, 2130968889, 2130968892,
            2130968894, 2130968910, 2130968911, 2130968913, 2130968914,
            2130968915, 2130969015, 2130969032, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969155, 2130969156, 2130969157,
            2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
            2130969163, 2130969289, 2130969290, 2130969291, 2130969313,
            2130969315, 2130969325, 2130969327, 2130969328, 2130969329,
            2130969352, 2130969353, 2130969354, 2130969355, 2130969389,
            2130969390, 2130969429, 2130969473, 2130969475, 2130969476,
            2130969477, 2130969479, 2130969480, 2130969481, 2130969482,
            2130969485, 2130969486, 2130969527, 2130969528, 2130969529,
            2130969530, 2130969557, 2130969567, 2130969568, 2130969569,
            2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
            2130969575, 2130969576
    };
    /**
     * Seven entries, all large, ascending with wide gaps between them.
     */
    public static final int[] C = {
            2130968645, 2130968655, 2130968657, 2130969017, 2130969208,
            2130969271, 2130969556
    };
    /**
     * Has 11 entries; its last three values equal the whole of K1, so the same value sits at
     * position 8 here and at position 0 there.
     */
    public static final int[] K = {
            2130968653, 2130968916, 2130968947, 2130968948, 2130968949,
            2130968950, 2130968951, 2130969008, 2130969283, 2130969285,
            2130969286
    };
    /**
     * Like K, it opens with 2130968653 and 2130968916, so positions 0 and 1 fetch the same values
     * from either array.
     */
    public static final int[] L = {
            2130968653, 2130968916, 2130969040, 2130969045, 2130969047,
            2130969048, 2130969052, 2130969064, 2130969065, 2130969066,
            2130969072, 2130969217
    };
    /**
     * Thirteen entries; it ends with the adjacent pair 2130969357 and 2130969360, which is exactly
     * V2.
     */
    public static final int[] Y = {
            16843840, 2130968653, 2130968664, 2130968665, 2130968666,
            2130968667, 2130968668, 2130968670, 2130968671, 2130968672,
            2130968995, 2130969357, 2130969360
    };
    /**
     * A single large entry, so only position 0 applies.
     */
    public static final int[] l0 = {2130968618};
    /**
     * Thirteen entries; its first value equals c's only entry.
     */
    public static final int[] m0 = {
            16843071, 16843072, 2130968741, 2130968742, 2130968743,
            2130968745, 2130968746, 2130968747, 2130968836, 2130968837,
            2130968838, 2130968839, 2130968840
    };
    /**
     * Has 41 entries, so 40 is the highest valid position, and it fetches the last value,
     * 2130969493. Six small values come first, so the first large value is at position 6.
     */
    public static final int[] o0 = {
            16842804, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968754, 2130968755, 2130968756, 2130968757,
            2130968759, 2130968760, 2130968761, 2130968763, 2130968764,
            2130968765, 2130968766, 2130968767, 2130968768, 2130968769,
            2130968774, 2130968775, 2130968776, 2130968778, 2130968784,
            2130968785, 2130968786, 2130968787, 2130968788, 2130968789,
            2130968790, 2130968927, 2130969006, 2130969021, 2130969025,
            2130969337, 2130969357, 2130969360, 2130969367, 2130969487,
            2130969493
    };
    /**
     * Seven entries; m2 holds its values 2130969356 and 2130969375 at positions 1 and 2, while
     * here they sit at positions 4 and 6.
     */
    public static final int[] d1 = {
            2130968753, 2130968770, 2130968771, 2130968772, 2130969356,
            2130969374, 2130969375
    };
    /**
     * Seventeen entries, with a run of seven consecutive values, 2130968938 to 2130968944, at
     * positions 3 to 9.
     */
    public static final int[] l1 = {
            2130968795, 2130968796, 2130968841, 2130968938, 2130968939,
            2130968940, 2130968941, 2130968942, 2130968943, 2130968944,
            2130969212, 2130969347, 2130969349, 2130969414, 2130969515,
            2130969516, 2130969526
    };
    public static final int[] m1 = {2130969081, 2130969082};
    /**
     * Three entries; its first value, 16843173, is also J1's first entry.
     */
    public static final int[] n1 = {16843173, 16843551, 2130968619};
    public static final int[] o1 = {16843015, 2130968732, 2130968739, 2130968740};
    public static final int[] p1 = {2130969069, 2130969412};
    /**
     * Seven entries, with b's single value at position 0.
     */
    public static final int[] q1 = {
            16842931, 2130969078, 2130969079, 2130969080, 2130969125,
            2130969134, 2130969135
    };
    /**
     * Eight large entries, so positions 0 to 7 apply.
     */
    public static final int[] r1 = {
            2130968633, 2130968634, 2130968658, 2130968797, 2130968903,
            2130968994, 2130969388, 2130969500
    };
    /**
     * Five large entries; position 4 is the last valid one.
     */
    public static final int[] s1 = {
            2130968916, 2130968945, 2130969006, 2130969367, 2130969372
    };
    /**
     * Two entries; x1 holds only t1's first value, so position 0 fetches the same value from
     * either.
     */
    public static final int[] t1 = {2130968662, 2130968663};
    /**
     * Seventeen entries: one small value first, then sixteen large ones.
     */
    public static final int[] w1 = {
            16842766, 2130968653, 2130968654, 2130968673, 2130968916,
            2130968927, 2130968952, 2130968953, 2130969006, 2130969018,
            2130969211, 2130969320, 2130969337, 2130969357, 2130969360,
            2130969367, 2130969552
    };
    public static final int[] x1 = {2130968662};
    /**
     * Two entries, so positions 0 and 1 are the only valid ones.
     */
    public static final int[] z1 = {2130969060, 2130969144};
    /**
     * Seven consecutive values, 2130968982 to 2130968988; position p holds 2130968982 plus p.
     */
    public static final int[] C1 = {
            2130968982, 2130968983, 2130968984, 2130968985, 2130968986,
            2130968987, 2130968988
    };
    /**
     * Ten entries: five small values at positions 0 to 4, then five large ones at positions 5 to
     * 9.
     */
    public static final int[] D1 = {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130968980, 2130968989, 2130968990, 2130968991, 2130969551
    };
    public static final int[] E1 = {16843017, 16843264, 2130968992};
    /**
     * Twelve entries, all in the smaller range.
     */
    public static final int[] I1 = {
            16843165, 16843166, 16843169, 16843170, 16843171,
            16843172, 16843265, 16843275, 16844048, 16844049,
            16844050, 16844051
    };
    public static final int[] J1 = {16843173, 16844052};
    /**
     * The same three values as the last three entries of K, but in a separate array, starting at
     * position 0.
     */
    public static final int[] K1 = {2130969283, 2130969285, 2130969286};
    /**
     * Nine entries: five small values, then four large.
     */
    public static final int[] L1 = {
            16842927, 16842948, 16843046, 16843047, 16843048,
            2130968891, 2130968893, 2130969216, 2130969364
    };
    public static final int[] M1 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] N1 = {16843436, 16843437};
    /**
     * Four consecutive values, 2130968646 to 2130968649, so position p holds 2130968646 plus p.
     */
    public static final int[] O1 = {
            2130968646, 2130968647, 2130968648, 2130968649
    };
    /**
     * Five consecutive values, 2130969185 to 2130969189.
     */
    public static final int[] P1 = {
            2130969185, 2130969186, 2130969187, 2130969188, 2130969189
    };
    /**
     * A single value, also found at position 2 of N3.
     */
    public static final int[] Q1 = {16843296};
    /**
     * Has 21 entries; its last four values match Z3 entry for entry.
     */
    public static final int[] S1 = {
            16842964, 16843191, 16843192, 16843193, 16843194,
            16843237, 2130968653, 2130968654, 2130968850, 2130968916,
            2130969019, 2130969022, 2130969023, 2130969024, 2130969026,
            2130969027, 2130969337, 2130969357, 2130969360, 2130969415,
            2130969416
    };
    /**
     * Three entries; the last two also appear in d1.
     */
    public static final int[] m2 = {2130968752, 2130969356, 2130969375};
    /**
     * Nine entries, ending with three consecutive values, 2130969577 to 2130969579, the largest in
     * this class.
     */
    public static final int[] n2 = {
            16843277, 2130968877, 2130968878, 2130968879, 2130968880,
            2130969326, 2130969577, 2130969578, 2130969579
    };
    /**
     * Ten entries; the first four are consecutive small values, 16843191 to 16843194, which S1
     * also holds at positions 1 to 4.
     */
    public static final int[] w2 = {
            16843191, 16843192, 16843193, 16843194, 2130969042,
            2130969053, 2130969054, 2130969061, 2130969062, 2130969066
    };
    /**
     * Ten entries, one small value first, so its large values start at position 1.
     */
    public static final int[] H2 = {
            16843237, 2130968744, 2130968754, 2130968756, 2130969337,
            2130969357, 2130969360, 2130969405, 2130969415, 2130969416
    };
    /**
     * P2 and S2 hold identical values but are two distinct objects, so a == comparison between
     * them is false.
     */
    public static final int[] P2 = {2130968739, 2130969553};
    public static final int[] S2 = {2130968739, 2130969553};
    /**
     * This adjacent pair also appears in Y, o0, w1, S1, H2, Z3 and z5, always at different
     * positions.
     */
    public static final int[] V2 = {2130969357, 2130969360};
    /**
     * b3 is this array with 16842804 added in front: 16844159 is at position 0 here but at
     * position 1 in b3. A position constant meant for one array is off by one for the other.
     */
    public static final int[] Y2 = {16844159, 2130969143};
    public static final int[] b3 = {16842804, 16844159, 2130969143};
    /**
     * Six entries, all in the smaller range.
     */
    public static final int[] f3 = {
            16842766, 16842960, 16843156, 16843230, 16843231,
            16843232
    };
    /**
     * Twenty-three entries: thirteen small values at positions 0 to 12, then ten large ones.
     */
    public static final int[] g3 = {
            16842754, 16842766, 16842960, 16843014, 16843156,
            16843230, 16843231, 16843233, 16843234, 16843235,
            16843236, 16843237, 16843375, 2130968590, 2130968610,
            2130968612, 2130968620, 2130968829, 2130969026, 2130969027,
            2130969272, 2130969362, 2130969532
    };
    /**
     * Nine entries; the six consecutive values 16843052 to 16843057 sit at positions 1 to 6.
     */
    public static final int[] h3 = {
            16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130969319, 2130969417
    };
    /**
     * Twenty-one entries: three small, then eighteen large.
     */
    public static final int[] i3 = {
            16842964, 16842973, 16843039, 2130968916, 2130968999,
            2130969040, 2130969044, 2130969046, 2130969047, 2130969048,
            2130969049, 2130969053, 2130969054, 2130969055, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969063, 2130969066,
            2130969217
    };
    public static final int[] E3 = {16843126, 16843465, 2130969280};
    public static final int[] F3 = {2130969402};
    public static final int[] G3 = {2130969555};
    public static final int[] H3 = {2130969282, 2130969288};
    /**
     * Twelve entries, with the consecutive run 2130968954 to 2130968958 at positions 3 to 7.
     */
    public static final int[] I3 = {
            16842948, 16842987, 16842993, 2130968954, 2130968955,
            2130968956, 2130968957, 2130968958, 2130969077, 2130969336,
            2130969387, 2130969395
    };
    public static final int[] J3 = {2130969036};
    public static final int[] L3 = {2130968669};
    /**
     * Seventeen entries; its first four values are small.
     */
    public static final int[] N3 = {
            16842970, 16843039, 16843296, 16843364, 2130968784,
            2130968820, 2130968882, 2130968996, 2130969029, 2130969074,
            2130969323, 2130969324, 2130969350, 2130969351, 2130969418,
            2130969426, 2130969560
    };
    /**
     * Ten entries; the value 2130968850 is skipped between positions 4 and 5, so the values are
     * not simply 2130968845 plus the position.
     */
    public static final int[] O3 = {
            2130968845, 2130968846, 2130968847, 2130968848, 2130968849,
            2130968851, 2130968852, 2130968853, 2130968854, 2130968855
    };
    /**
     * Holds V2's pair followed by two more values; S1 ends with these same four.
     */
    public static final int[] Z3 = {2130969357, 2130969360, 2130969415, 2130969416};
    /**
     * Eighteen entries: four small values, then fourteen large.
     */
    public static final int[] a4 = {
            16842788, 16843078, 16843486, 16843487, 2130968997,
            2130968998, 2130969070, 2130969071, 2130969501, 2130969502,
            2130969503, 2130969507, 2130969508, 2130969509, 2130969537,
            2130969538, 2130969539, 2130969540
    };
    /**
     * Three consecutive values, 2130969384 to 2130969386.
     */
    public static final int[] s4 = {2130969384, 2130969385, 2130969386};
    /**
     * Eight entries: one small value, then seven large.
     */
    public static final int[] t4 = {
            16843039, 2130968611, 2130968627, 2130968650, 2130968653,
            2130968654, 2130968916, 2130969206
    };
    /**
     * Five entries, with only the last one in the larger range.
     */
    public static final int[] C4 = {
            16842930, 16843126, 16843131, 16843362, 2130969314
    };
    /**
     * Same values as h, but a separate array object.
     */
    public static final int[] D4 = {
            16843036, 16843156, 16843157, 16843158, 16843532,
            16843533
    };
    /**
     * Its one value also appears in i and j, at other positions.
     */
    public static final int[] E4 = {16843161};
    /**
     * Fourteen entries: three small values, then eleven large.
     */
    public static final int[] F4 = {
            16843044, 16843045, 16843074, 2130969369, 2130969391,
            2130969427, 2130969428, 2130969430, 2130969504, 2130969505,
            2130969506, 2130969536, 2130969541, 2130969542
    };
    /**
     * Its one value is also the second entry of P2 and of S2.
     */
    public static final int[] G4 = {2130969553};
    public static final int[] I4 = {16842754, 16842994, 16843087};
    /**
     * Has 25 entries, running from 2130969431 to 2130969456 with 2130969453 left out. Positions 0
     * to 21 therefore hold 2130969431 plus the position, while from position 22 on the offset is
     * one more: position 22 holds 2130969454.
     */
    public static final int[] J4 = {
            2130969431, 2130969432, 2130969433, 2130969434, 2130969435,
            2130969436, 2130969437, 2130969438, 2130969439, 2130969440,
            2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
            2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969454, 2130969455, 2130969456
    };
    /**
     * Sixteen entries: twelve small values at positions 0 to 11, then four large ones at positions
     * 12 to 15.
     */
    public static final int[] j5 = {
            16842901, 16842902, 16842903, 16842904, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108,
            16843692, 16844165, 2130968981, 2130968990, 2130969462,
            2130969490
    };
    public static final int[] x5 = {2130969488};
    /**
     * Has 63 entries, so positions 0 to 62 are valid. It is one of only two arrays long enough for
     * the position constants from 41 up to 61.
     */
    public static final int[] z5 = {
            16842766, 16842906, 16843088, 2130968680, 2130968681,
            2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
            2130968687, 2130968688, 2130968689, 2130968690, 2130968856,
            2130968857, 2130968858, 2130968859, 2130968860, 2130968861,
            2130968919, 2130968920, 2130968921, 2130968922, 2130968923,
            2130968924, 2130968928, 2130968929, 2130968930, 2130968931,
            2130968932, 2130968933, 2130968934, 2130969001, 2130969002,
            2130969003, 2130969004, 2130969010, 2130969011, 2130969012,
            2130969013, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969308, 2130969309, 2130969310, 2130969316,
            2130969317, 2130969318, 2130969357, 2130969360, 2130969397,
            2130969398, 2130969399, 2130969400, 2130969401, 2130969423,
            2130969424, 2130969425
    };
    /**
     * Three entries; the first value matches the first entry of z, A, b3 and N6.
     */
    public static final int[] I6 = {16842804, 2130968925, 2130968926};
    /**
     * Thirty entries, with the run 2130969517 to 2130969524 filling positions 22 to 29.
     */
    public static final int[] M6 = {
            16842927, 16843072, 2130968733, 2130968792, 2130968794,
            2130968830, 2130968831, 2130968832, 2130968833, 2130968834,
            2130968835, 2130969164, 2130969165, 2130969207, 2130969217,
            2130969265, 2130969266, 2130969314, 2130969419, 2130969420,
            2130969421, 2130969515, 2130969517, 2130969518, 2130969519,
            2130969520, 2130969521, 2130969522, 2130969523, 2130969524
    };
    /**
     * Seven entries, six small and one large; the large one is at position 6.
     */
    public static final int[] N6 = {
            16842804, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968653
    };
    /**
     * Five entries: two small values, then three large.
     */
    public static final int[] V6 = {16842752, 16842970, 2130969284, 2130969287, 2130969498};
    /**
     * Three entries; its two large values, 2130968653 and 2130968654, also sit next to each other
     * in S1, w1 and t4.
     */
    public static final int[] W6 = {16842964, 2130968653, 2130968654};
    public static final int[] X6 = {16842948};
    /**
     * Three small entries, the last array in the class.
     */
    public static final int[] Y6 = {16842960, 16842994, 16842995};
}
