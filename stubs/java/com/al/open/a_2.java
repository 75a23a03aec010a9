// Stand-in for the code-entry widget's listener as the app calls it (com.al.open.a_2): a(text) when every box is filled, b(text) on each change.
package com.al.open;

public interface a_2 {
    void a(String text);

    void b(String text);
}
