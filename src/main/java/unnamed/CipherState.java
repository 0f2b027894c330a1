/*
 * A plain mutable holder of int words for the bitsliced rounds. It has no methods and no
 * constructor, so every field starts at 0 and then keeps whatever value the last round wrote.
 * Rounds pass values to each other only through these fields, so the order in which rounds run on
 * one instance decides what each round reads. The class is final and package-private, so only code
 * in this package can create or change it.
 */
package unnamed;

/**
 * The words that the bitsliced rounds read and write in place. BitsliceRound and
 * BitslicedRoundFunction use the numbered words, BitsliceRound2 and BitsliceRound3 the lettered
 * ones.
 */
final class CipherState {

    /**
     * Each word is a 32-bit int, so additions and shifts on it wrap around instead of failing.
     */
    int w0, w1, w2, w3, w4, w5, w6, w7, w8, w9, w10, w11, w12, w13, w14, w15, w16, w17, w18, w19,
            w20, w21, w22, w23, w24, w25, w26, w27, w28, w29, w30, w31, w32, w33, w34, w35, w36,
            w37, w38, w39, w40, w41, w42, w43, w44, w45, w46, w47, w48, w49, w50, w51, w52, w53,
            w54, w55, w56, w57, w58, w59, w60, w61, w62, w63, w64, w65, w66, w67, w68, w69, w70,
            w71, w72, w73, w74, w75, w76, w77, w78, w79, w80, w81, w82, w83, w84, w85, w86, w87,
            w88, w89, w90, w91, w92, w93, w94, w95, w96, w97, w98, w99, w100, w101, w102, w103,
            w104, w105, w106, w107, w108, w109, w110, w111, w112, w113, w114, w115, w116, w117,
            w118, w119, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w130, w131,
            w132, w133, w134, w135, w136, w137, w138, w139, w140, w141, w142, w143, w144, w145,
            w146, w147, w148, w149, w150, w151, w152, w153, w154, w155, w156, w157, w158, w159,
            w160, w161, w162, w163, w164, w165, w166, w168, w169, w170, w171, w172, w173, w175,
            w176, w177, w179, w180, w181, w182, w183, w184, w185, w186, w187, w188, w189, w190,
            w191, w192, w193, w194;

    /**
     * Field names are case-sensitive, so pairs such as A and a are separate words.
     */
    int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, b, c, d, e,
            f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, aA, aB, aC, aD, aE, aG,
            aH, aI, aJ, aK, aL, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad,
            ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az,
            bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bT, bU, bV, bW,
            bX, bY, bZ, ba, bb, bc, bd, be, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt,
            bu, bv, bw, bx, by, bz, cb, cc, cd, ce, cf, cg, ch, ci;
}
