package com.galroren.core.sqlite.metadata.patches;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.metadata.SqlStatementPatch;

/**
 * Patch de version 5 vers version 6.
 * Ajoute la motivation d'arrêt, le watcher virtuel et l'expiration des messages.
 */
public class Patch006 extends SqlStatementPatch
{
	public static final Patch006 Instance = new Patch006();

	
	private Patch006()
	{
		// The User quit motivation column definition is reused for pendingAccountChange, so both
		// tables get the same column name and type.
		super(6,
				Schema.Message.getAddColumnSql("user", Schema.User.COL_QUIT_MOTIVATION),
				Schema.Message.getAddColumnSql("user", Schema.User.COL_VIRTUAL_WATCHER),
				Schema.Message.getAddColumnSql("message", Schema.Message.COL_EXPIRATION_TIME),
				Schema.Message.getAddColumnSql("pendingAccountChange", Schema.User.COL_QUIT_MOTIVATION));
	}
}
