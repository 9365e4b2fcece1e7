/*
 * Maps a clicked button to its index in the static MessageBox.buttons array. For indices 0 to 2 it
 * records BUTTON1, BUTTON2 or BUTTON3, marks the message box inactive and returns true. A button
 * not found at those indices leaves MessageBox untouched and returns false.
 */
package quavoto.common;

class ClickListener implements OnClickListener{

    @Override
    public boolean onClick(Button button) {
        for (int i = 0; i < MessageBox.buttons.length; i++){
            if (button == MessageBox.buttons[i]){
                switch (i){
                    case 0:
                        MessageBox.buttonSelected = MessageBox.ButtonSelected.BUTTON1;
                        MessageBox.active = false;
                        return true;
                    case 1:
                        MessageBox.buttonSelected = MessageBox.ButtonSelected.BUTTON2;
                        MessageBox.active = false;
                        return true;
                    case 2:
                        MessageBox.buttonSelected = MessageBox.ButtonSelected.BUTTON3;
                        MessageBox.active = false;
                        return true;
                }
            }
        }
        return false;
    }
}
