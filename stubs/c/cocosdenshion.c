/* Stand-in for the cocos2d-x engine's sound library (libcocosdenshion.so): the game loads it; it plays nothing. */
