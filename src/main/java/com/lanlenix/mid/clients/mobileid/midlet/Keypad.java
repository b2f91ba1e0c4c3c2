/*
 * Lays out a 4-by-3 grid of buttons for digit entry, shrunk by a factor and centered in a given
 * rectangle. It maps pointer positions to key codes: handlePointer marks only the button under the
 * pointer as pressed, paint draws every button, and pressAt returns the id of the button that was
 * hit.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import fensanix.Button;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * simple keypad using button objects, p.e. for PIN-entry
 * 
 */
public final class Keypad {

  private static final String[][] labels = { { "1", "2", "3" },
                                             { "4", "5", "6" },
                                             { "7", "8", "9" },
                                             { null, "0", "<" } };
  /**
   * Parallel to labels; the unlabeled bottom-left key has code '*', the same value pressAt returns
   * on a miss, and '<' sends backspace.
   */
  private static final int[][] keyCodes = { { '1', '2', '3' },
                                            { '4', '5', '6' },
                                            { '7', '8', '9' },
                                            { '*', '0', '\b' } };

  private Vector buttons = new Vector();

  private int originX, originY, width, height;

  public Keypad(int x, int y, int width, int height, double factor) {
    // Example: width 240 and factor 0.8 give a keypad 192 wide, shifted right by 24 so it is
    // centered.
    originX = (int)(x +
                    width * (1.0D - factor) / 2.0D);
    originY = (int)(y +
                    height * (1.0D - factor) / 2.0D);
    this.width = (int)(width * factor);
    this.height = (int)(height * factor);
    // Integer division can leave a few pixels unused at the right and bottom edges.
    int rowHeight = this.height / 4;
    int columnWidth = this.width / 3;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 3; j++) {
        Button button = new Button(originX + j * columnWidth, originY + i * rowHeight, columnWidth, rowHeight, labels[i][j], 0.9D, keyCodes[i][j]);

        buttons.addElement(button);
      }
    }
  }

  public final void handlePointer(int pointerX, int pointerY) {
    for (int i = 0; i < buttons.size(); i++) {
      Button button = (Button)buttons
          .elementAt(i);
      button.setPressed(button.contains(pointerX, pointerY));
    }
  }

  public final void paint(Graphics g) {
    for (int i = 0; i < buttons.size(); i++) {
      Button button = (Button)buttons
          .elementAt(i);
      button.paint(g);
    }
  }

  /**
   * The first button that contains the point has its pressed state cleared and its id returned.
   */
  public final int pressAt(int pointerX, int pointerY) {
    for (int i = 0; i < buttons.size(); i++) {
      Button button = (Button)buttons.elementAt(i);
      if (button.contains(pointerX, pointerY)) {
        button.setPressed(false);
        return button.getId();
      }
    }

    return '*';
  }

}
