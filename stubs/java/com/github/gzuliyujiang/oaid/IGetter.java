// Stand-in for the OAID library's IGetter (com.github.gzuliyujiang.oaid), which no registry serves:
// the callback of an OAID lookup.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Throwable error);
}
