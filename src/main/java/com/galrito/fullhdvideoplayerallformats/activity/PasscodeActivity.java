/*
 * Guards the hidden-videos screen with a numeric code typed on an on-screen keypad, and also
 * creates or replaces that code. onCreate reads the stored code from the MY_DEFAULT_PLAYER_PREF
 * preferences. A missing code, or the ChangePasscode extra, puts the screen in creation mode,
 * shown by savedPasscode being null. The digit buttons append to answerText, and a text watcher
 * turns Done on only at the one length allowed when creating. Done either runs an
 * enter-then-confirm flow that stores the code, or compares the entry with the stored one. Every
 * successful path starts HiddenVideosActivity and finishes this screen.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrito.fullhdvideoplayerallformats.R;

import androidx.appcompat.app.AppCompatActivity;

public class PasscodeActivity extends AppCompatActivity {
    public LinearLayout calcButton1, calcButton2, calcButton3, calcButton0;
    public AlertDialog.Builder dialogBuilder;
    public TextView answerText, passcodeText;
    public LinearLayout clearButton, doneButton;
    public LinearLayout calcButton7, calcButton8, calcButton9, calcButton4, calcButton5, calcButton6;
    /**
     * Set in onCreate from preferences. A null value means creation mode, and both the text
     * watcher and the Done handler test for it, so setting it to null is how change mode is
     * entered.
     */
    public String savedPasscode = "";
    /**
     * First entry of the creation flow. It is null until Done is pressed once, and after that the
     * next Done press is compared against it.
     */
    public String firstPasscode = null;
    /**
     * Upper limit on typed digits for every keypad button. Creation accepts only half of it, so
     * with 8 a new code must be exactly 4 digits.
     */
    public Integer passcodeLength = 8;
    /**
     * Taken from the ChangePasscode extra. It forces creation mode even when a code is already
     * stored.
     */
    public boolean isChangingPasscode = false;


    /**
     * Closes this screen and then calls ExitHandler.onExit.
     */
    @Override
    public void onBackPressed() {
        finish();
        ExitHandler.onExit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // The window draws the status bar background itself. The M guard also covers
        // Context.getColor(int), which needs API 23.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_passcode);
        answerText = (TextView) findViewById(R.id.txt_answer);
        passcodeText = (TextView) findViewById(R.id.txt_passcode_text);
        calcButton1 = (LinearLayout) findViewById(R.id.btn_calc_1);
        calcButton2 = (LinearLayout) findViewById(R.id.btn_calc_2);
        calcButton3 = (LinearLayout) findViewById(R.id.btn_calc_3);
        calcButton4 = (LinearLayout) findViewById(R.id.btn_calc_4);
        calcButton5 = (LinearLayout) findViewById(R.id.btn_calc_5);
        calcButton6 = (LinearLayout) findViewById(R.id.btn_calc_6);
        calcButton7 = (LinearLayout) findViewById(R.id.btn_calc_7);
        calcButton8 = (LinearLayout) findViewById(R.id.btn_calc_8);
        calcButton9 = (LinearLayout) findViewById(R.id.btn_calc_9);
        calcButton0 = (LinearLayout) findViewById(R.id.btn_calc_0);
        doneButton = (LinearLayout) findViewById(R.id.btn_calc_done);
        clearButton = (LinearLayout) findViewById(R.id.btn_calc_clear);
        // Without the extra the field keeps its false default, and getBooleanExtra falls back to
        // false as well.
        if(getIntent().hasExtra("ChangePasscode")){
            isChangingPasscode = getIntent().getBooleanExtra("ChangePasscode",false);
        }
        // The result is null until the Done handler has saved a confirmed code under this key.
        savedPasscode = getSharedPreferences("MY_DEFAULT_PLAYER_PREF", MODE_PRIVATE).getString("Passcode", null);
        // No stored code, so the creation prompt and the instruction dialog are shown.
        if (savedPasscode == null) {
            passcodeText.setVisibility(View.VISIBLE);
            passcodeText.setText(getString(R.string.create_password_text));
            dialogBuilder = new AlertDialog.Builder(PasscodeActivity.this);
            dialogBuilder.setTitle(getString(R.string.instruction_title));
            dialogBuilder.setMessage(getString(R.string.instruction_description));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
        // Change mode drops the stored code only after the lookup above. So the instruction dialog
        // appears only when no code was stored, while the creation prompt shows in both cases.
        if(isChangingPasscode){
            savedPasscode = null;
            passcodeText.setVisibility(View.VISIBLE);
            passcodeText.setText(getString(R.string.create_password_text));
        }
        // In unlock mode Done works at once. In creation mode it stays off until the watcher
        // enables it.
        doneButton.setEnabled(savedPasscode != null);

        answerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Acts only in creation mode. Done is enabled at exactly passcodeLength / 2 digits, so
            // with 8, entries of 3 or 5 digits leave it off. Because setText fires this watcher,
            // clearing the field also turns Done off again.
            @Override
            public void afterTextChanged(Editable s) {
                if (savedPasscode == null) {
                    if (s.length() == passcodeLength / 2) {
                        doneButton.setEnabled(true);
                    } else {
                        doneButton.setEnabled(false);
                    }
                }

            }
        });

        // Each digit button appends its digit unless passcodeLength digits are already shown, so
        // the field never goes past 8 characters. The resulting setText runs the watcher, which
        // updates Done.
        calcButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "1");
                }
            }
        });

        calcButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "2");
                }
            }
        });
        calcButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "3");
                }
            }
        });
        calcButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "4");
                }
            }
        });
        calcButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "5");
                }
            }
        });
        calcButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "6");
                }
            }
        });
        calcButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "7");
                }
            }
        });
        calcButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "8");
                }
            }
        });
        calcButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (CurrentString.length() < passcodeLength) {
                    answerText.setText(CurrentString + "9");
                }
            }
        });
        calcButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                // A zero is also refused while the field holds exactly "0", so an entry can never
                // start with "00". For example, "01" followed by 0 is accepted and gives "010".
                if (CurrentString.length() < passcodeLength && !CurrentString.equalsIgnoreCase("0")) {
                    answerText.setText(CurrentString + "0");
                }
            }
        });

        // Done serves both modes and branches on savedPasscode. In creation mode it uses two
        // presses; in unlock mode it makes one comparison.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CurrentString = answerText.getText().toString();
                if (savedPasscode == null) {
                    // First press in creation mode: keep the entry and ask for it again.
                    if (firstPasscode == null) {
                        firstPasscode = CurrentString;
                        passcodeText.setText(getString(R.string.confirm_password));
                        // Emptying the field sets its length to 0, so the watcher turns Done off
                        // until 4 digits are typed again for the confirmation.
                        answerText.setText("");
                    } else {
                        // On a mismatch only the field is cleared. firstPasscode is kept, so the
                        // user retries the confirmation rather than the first entry.
                        if (!firstPasscode.equalsIgnoreCase(CurrentString)) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.password_does_not_match),
                                    Toast.LENGTH_SHORT
                            ).show();
                            answerText.setText("");
                        } else {
                            // Both branches store the same code and the SetPasscode flag using
                            // apply, which writes asynchronously, and then open
                            // HiddenVideosActivity.
                            SharedPreferences.Editor editor = getSharedPreferences("MY_DEFAULT_PLAYER_PREF", MODE_PRIVATE).edit();
                            if(isChangingPasscode){
                                editor.putString("Passcode", firstPasscode);
                                editor.putBoolean("SetPasscode", true);
                                editor.apply();
                                Intent intent = new Intent(getApplicationContext(), HiddenVideosActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                editor.putString("Passcode", firstPasscode);
                                editor.putBoolean("SetPasscode", true);
                                editor.apply();
                                Intent intent = new Intent(getApplicationContext(), HiddenVideosActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                } else {
                    // Done is always enabled in unlock mode, so an empty entry is ignored here
                    // instead.
                    if (CurrentString.equalsIgnoreCase("")) {
                        return;
                    }
                    // Compares with the stored code. For strings of digits, equalsIgnoreCase gives
                    // the same result as equals.
                    if (CurrentString.equalsIgnoreCase(savedPasscode)) {
                        Intent intent = new Intent(getApplicationContext(), HiddenVideosActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a wrong entry the field is cleared for another try and a toast is
                        // shown.
                        answerText.setText("");
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.right_password),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Clear empties the whole entry rather than removing the last digit, which also makes the
        // watcher turn Done off in creation mode.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText.setText("");
            }
        });
    }
}
