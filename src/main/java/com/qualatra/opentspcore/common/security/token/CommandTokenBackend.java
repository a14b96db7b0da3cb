/*
 * TokenService that keeps no token state itself. Each operation builds a users command, sends it
 * through the MessageChannel and reads the reply. Creation and lookup return the TokenData carried
 * by the reply. Both removals send the same logout command, keyed either by access token or by
 * username.
 */
package com.qualatra.opentspcore.common.security.token;

import com.qualatra.opentsp.common.cache.DefineCache;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.users.commands.CreateTokenCommand;
import com.qualatra.opentsp.users.commands.GetTokenCommand;
import com.qualatra.opentsp.users.commands.UserLogoutInnerCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class CommandTokenBackend implements TokenService {

	private MessageChannel messageChannel;

	public MessageChannel getMessageChannel() {
		return messageChannel;
	}

	@Autowired
	public void setMessageChannel(@Lazy MessageChannel messageChannel) {
		this.messageChannel = messageChannel;
	}

	@Override
	public TokenData createToken(TokenConfiguration tokenConfiguration) {
		CreateTokenCommand createTokenCommand = new CreateTokenCommand();
		createTokenCommand.setUsername(tokenConfiguration.getUserName());
		try {
			CreateTokenCommand.Result result = messageChannel.sendAndReceive(createTokenCommand);
			return result.getTokenData();
		} catch (Exception e) {
			// Unlike the lookup and logout paths, creation failures surface as a plain
			// RuntimeException rather than a TokenException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replies are cached per token string in the tokenData cache, so repeated lookups within the
	 * expiry skip the channel; exceptions are not cached, and a removed token may still be served
	 * until its entry expires.
	 */
	@Cacheable(value ="tokenData")
	@DefineCache(expireAfterWrite = 500)
	@Override
	public TokenData getToken(String token) {
		GetTokenCommand getTokenCommand = new GetTokenCommand();
		getTokenCommand.setToken(token);
		try {
			GetTokenCommand.Result result = messageChannel.sendAndReceive(getTokenCommand);
			return result.getTokenData();
		} catch (Exception e) {
			throw new TokenException(e);
		}
	}

	@Override
	public void removeToken(String token) {
		UserLogoutInnerCommand command = new UserLogoutInnerCommand();
		command.setAccessToken(token);
		invokeLogoutCommand(command);
	}

	@Override
	public void removeUserTokens(String userName) {
		UserLogoutInnerCommand command = new UserLogoutInnerCommand();
		command.setUsername(userName);
		invokeLogoutCommand(command);
	}

	/**
	 * Shared by both removals; the reply is not inspected, so only an exception from the channel
	 * signals failure.
	 */
	private void invokeLogoutCommand(UserLogoutInnerCommand command) {
		try {
			CommandResult result = messageChannel.sendAndReceive(command);
		} catch (Exception e) {
			throw new TokenException(e);
		}
	}

}
