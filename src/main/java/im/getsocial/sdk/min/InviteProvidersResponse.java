/*
 * Plain holder for the channel list an invite-providers answer carries.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.invites.InviteChannel;

import java.util.List;

public final class InviteProvidersResponse {
    List<InviteChannel> providers;
}
