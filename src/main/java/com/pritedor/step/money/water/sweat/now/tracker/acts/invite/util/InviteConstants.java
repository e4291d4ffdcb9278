/*
 * Final class that declares no fields, constants or methods.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util;

public final class InviteConstants {

}
