package com.renralia.api.billing;

import android.app.Activity;

public class BillingMain extends Activity {

}
